package calvitro.amarta;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import otodis.OtodisServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the server stand-in, and a user's taps, typing and waiting. */
public abstract class Screens {
    protected OtodisServer server;

    @Before
    public void startServer() throws Exception {
        server = OtodisServer.start();
    }

    /** Makes the server answer the path with a body the app can't read, as a failed request reaches the app, until the next test. */
    public void failRoute(String path) {
        server.route(path, r -> "<html>".getBytes());
    }

    /** As failRoute, for the path's next request only. */
    public void failOnce(String path) {
        OtodisServer.Route real = server.route(path);
        server.route(path, r -> {
            server.route(path, real);
            return "<html>".getBytes();
        });
    }

    /** Runs the main looper until the condition holds, as the app's server replies arrive. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advancing the clock lets layout passes (and the selections they report) run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(10);
        }
    }

    /**
     * Picks a spinner item on a list screen whose pick reloads the list, and waits for the reply
     * (the progress bar hides), so that a pick that follows sends its request after this one's.
     */
    public static void pick(Activity a, int spinner, int position) throws Exception {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the layout pass reports the pick
        waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    public static Welcome welcome() {
        Context context = RuntimeEnvironment.getApplication();
        return launch(Welcome.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Logs in as an agent from the launcher; Main, or null when the login was refused. */
    public static Main loginAgent(String noAgen, String pin) throws Exception {
        Welcome welcome = welcome();
        tap(welcome, R.id.welcome_login);
        final Login login = next(welcome, Login.class);
        type(login, R.id.kode_agen, noAgen);
        type(login, R.id.password2, pin);
        tap(login, R.id.start);
        waitFor(() -> login.isFinishing());
        return shadowOf(login).peekNextStartedActivity() == null ? null : next(login, Main.class);
    }

    /** The row at that position of the list, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rows(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Taps the positive button of the dialog shown last. */
    public static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the list dialog shown last. */
    public static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the activity started last, checking that it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Grants the camera and storage permissions and installs a camera app that answers ACTION_IMAGE_CAPTURE. */
    public static void installCamera() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees on the view, one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** Answers the camera app that the screen started last: writes a photo in that colour where it asked, then returns. */
    public static void takePhoto(Activity a, int colour) throws Exception {
        Intent capture = shadowOf(a).getNextStartedActivity();
        File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Draws the screen into target/NAME.png. */
    public static File snap(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return png;
    }

    /** Logs the agent in and opens a screen from Main's menu. */
    public static <T extends Activity> T openFromMain(String noAgen, String pin, int button, Class<T> screen) throws Exception {
        Main main = loginAgent(noAgen, pin);
        tap(main, button);
        return next(main, screen);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the list on screen that shows the text. */
    public static View row(Activity a, int list, String text) {
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        fail("no row shows " + text);
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
