/*
 * Robolectric tests that log in as agent AG001 from the launcher and drive the agent programs
 * list, a program's detail, the profile-photo screen and the PIN screen through the helpers in
 * Screens. Each test checks what the user sees, such as rows, shown buttons and toasts. It also
 * checks what was written: the server's walletTrx, programs and agents rows, or the PIC blob of
 * the local LOGIN table. Server replies reach the screen only while waitFor runs the main looper,
 * so each assertion on a reply follows a waitFor. The tall h1600dp screen lets row-by-text
 * lookups, which search only laid-out rows, see all five programs at once.
 */
package calvitro.amarta;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import calvitro.amarta.activities.ChangePic;
import calvitro.amarta.activities.ChangePin;
import calvitro.amarta.activities.ProgramAgen;
import calvitro.amarta.activities.ProgramDetail;
import calvitro.amarta.database.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agent programs and their claims, program detail, profile photo and PIN. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class ProgramsTest extends Screens {
    /**
     * Used to resolve string resources, so toasts are compared with the app's own text rather than
     * a copied literal.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens the programs screen and waits until the adapter holds five programs, the count every
     * test here starts from.
     */
    private ProgramAgen programs() throws Exception {
        final ProgramAgen programs = openFromMain("AG001", "1234", R.id.main_program_agen, ProgramAgen.class);
        waitFor(() -> rows(programs, R.id.programAgen) == 5);
        return programs;
    }

    /**
     * The newest wallet transaction on the server; it assumes at least one row exists, since
     * size() - 1 is -1 on an empty array.
     */
    private JsonObject lastTrx() {
        JsonArray trx = server.rows("walletTrx");
        return trx.get(trx.size() - 1).getAsJsonObject();
    }

    @Test
    public void programListShowsTheServersProgramsAndAClaimCreditsTheWallet() throws Exception {
        final ProgramAgen programs = programs();
        View vario = row(programs, R.id.programAgen, "Program Vario 125");
        assertTrue(texts(vario).contains("Total komisi: 1,000,000\nKeterangan: Target 4 unit"));
        assertTrue(texts(vario).contains("4/4 (100%)"));
        assertFalse(vario.findViewById(R.id.btnSudahClaim).isShown());
        vario.findViewById(R.id.btnClaim).performClick();
        waitFor(() -> context.getString(R.string.claim_berhasil).equals(toast()));
        // The count is 5 both before and after the reload, so only the shown Sudah-claim button
        // proves the reloaded list arrived.
        waitFor(() -> rows(programs, R.id.programAgen) == 5
                && row(programs, R.id.programAgen, "Program Vario 125").findViewById(R.id.btnSudahClaim).isShown());
        assertFalse(row(programs, R.id.programAgen, "Program Vario 125").findViewById(R.id.btnClaim).isShown());
        // 101 is the agent id the server records for the claim, and the amount is 1,000,000
        // without separators.
        assertEquals("101", lastTrx().get("idAgen").getAsString());
        assertEquals("1000000", lastTrx().get("amount").getAsString());
    }

    @Test
    public void aProgramRowOpensItsDetailWithTheDescriptions() throws Exception {
        ProgramAgen programs = programs();
        // Tapping the description opens ProgramDetail, and next() fails unless that is the
        // activity started.
        row(programs, R.id.programAgen, "Program Vario 125").findViewById(R.id.listDescription).performClick();
        ProgramDetail detail = next(programs, ProgramDetail.class);
        assertEquals("Program Vario 125", text(detail, R.id.listName));
        assertEquals("Total komisi: 1,000,000", text(detail, R.id.listTotalKomisi));
        LinearLayout descriptions = detail.findViewById(R.id.descriptions);
        assertEquals(3, descriptions.getChildCount());
        // texts() joins each visible non-empty TextView with a newline, so the second description
        // block shows two lines: a dash, then the sentence.
        assertEquals("-\nKomisi masuk ke dompet setelah diklaim\n", texts(descriptions.getChildAt(1)));
    }

    @Test
    public void onlyAProgramInStateClaimIsClaimed() throws Exception {
        final ProgramAgen programs = programs();
        // AKTIF (under target) only says when it can be claimed; CLAIMED and EXPIRED offer nothing.
        View aktif = row(programs, R.id.programAgen, "Program Beat Street");
        assertFalse(aktif.findViewById(R.id.btnClaim).isShown());
        aktif.findViewById(R.id.btnSudahClaim).performClick();
        assertEquals(context.getString(R.string.bisa_diclaim_bila_seratus_persen), toast());
        assertFalse(row(programs, R.id.programAgen, "Program Agen Baru").findViewById(R.id.btnClaim).isShown());
        assertFalse(row(programs, R.id.programAgen, "Program Kuartal III").findViewById(R.id.btnClaim).isShown());
        // A holder that showed the AKTIF row, bound again to the CLAIMED one.
        RecyclerView list = programs.findViewById(R.id.programAgen);
        // View type 0 is passed directly because the holder is created by hand outside the layout
        // pass.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        list.getAdapter().bindViewHolder(holder, 2);
        Button done = holder.itemView.findViewById(R.id.btnSudahClaim);
        assertEquals(context.getString(R.string.sudah_claim), done.getText().toString());
        // The rebind must clear the listener set by the earlier bind, or a recycled CLAIMED row
        // would still show the AKTIF toast.
        assertFalse(done.hasOnClickListeners());

        // Claimed elsewhere after the list was loaded: the server refuses and credits nothing.
        server.find("programs", "idProgAgen", "P02").addProperty("claimed", true);
        // The count is taken first so the final assert shows that no credit row was added.
        int rows = server.rows("walletTrx").size();
        row(programs, R.id.programAgen, "Program Vario 125").findViewById(R.id.btnClaim).performClick();
        waitFor(() -> "Program belum bisa diklaim".equals(toast()));
        assertEquals(rows, server.rows("walletTrx").size());
    }

    @Test
    @Config(qualifiers = "h480dp")
    public void aFailedProgramPageSaysSoAndTheNextScrollAsksForItAgain() throws Exception {
        final ProgramAgen programs = openFromMain("AG001", "1234", R.id.main_program_agen, ProgramAgen.class);
        waitFor(() -> rows(programs, R.id.programAgen) == 5);
        // Only the next getProgramAgen request gets the unreadable body; later requests reach the
        // real route again.
        failOnce("/api2/getProgramAgen");
        RecyclerView list = programs.findViewById(R.id.programAgen);
        row(list, 4);
        waitFor(() -> context.getString(R.string.galat_load_program).equals(toast()));
        // The progress bar must be hidden after the failure, or the list would look as if it were
        // still loading.
        assertEquals(View.GONE, programs.findViewById(R.id.progress_bar).getVisibility());

        // A copy of P05 under the id P06 gives the retried page one more program, so six rows
        // prove the retry succeeded.
        JsonObject sixth = server.find("programs", "idProgAgen", "P05").deepCopy();
        sixth.addProperty("idProgAgen", "P06");
        server.rows("programs").add(sixth);
        // Scrolling back to the top and down again makes the list reach its end a second time,
        // after the failure.
        row(list, 0);
        row(list, 4);
        waitFor(() -> rows(programs, R.id.programAgen) == 6);
    }

    /**
     * Reads the PIC blob of the first LOGIN row and decodes it, so tests check the stored pixels
     * and not the screen.
     */
    private Bitmap storedPicture() {
        Cursor c = new DatabaseHelper(context).getReadableDatabase().rawQuery("SELECT PIC FROM LOGIN", null);
        c.moveToFirst();
        byte[] saved = c.getBlob(0);
        c.close();
        return BitmapFactory.decodeByteArray(saved, 0, saved.length);
    }

    @Test
    public void savingBeforeAPhotoSaysSoAndACameraPhotoOutlivesARecreate() throws Exception {
        installCamera();
        Main main = loginAgent("AG001", "1234");
        tap(main, R.id.main_change_pic);
        // The controller is kept, not just the activity, so the test can recreate the screen
        // midway.
        ActivityController<ChangePic> screen = Robolectric.buildActivity(ChangePic.class, shadowOf(main).getNextStartedActivity()).setup();

        tap(screen.get(), R.id.btnSaveChangeFoto);
        assertEquals(context.getString(R.string.pilih_foto), toast());
        assertFalse(screen.get().isFinishing());

        tap(screen.get(), R.id.btnPickPicture);
        // Item 0 of the picker dialog starts the camera, which the installed camera app answers;
        // item 1, in the next test, opens the gallery.
        choose(0);
        // The screen is recreated after the camera is started and before it answers, so the path
        // of the photo must survive into the new activity.
        screen.recreate();
        takePhoto(screen.get(), Color.BLUE);
        tap(screen.get(), R.id.btnSaveChangeFoto);
        assertTrue(screen.get().isFinishing());
        // A source photo erased to pure blue must still read strongly blue after JPEG compression
        // and scaling.
        assertTrue(Color.blue(storedPicture().getPixel(100, 75)) > 200);
    }

    @Test
    public void aPickedPhotoIsSavedInTheLoginRow() throws Exception {
        // A real JPEG in the cache directory lets the app decode whatever path the gallery cursor
        // reports.
        File photo = new File(context.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        final String path = photo.getPath();
        Uri picked = Uri.parse("content://gallery.test/images/7");
        // The fake cursor maps the picked content Uri to the file path through the MediaStore DATA
        // column (index 0); other columns return -1.
        shadowOf(context.getContentResolver()).setCursor(picked, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            public String getString(int column) { return path; }
            public void close() { }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ChangePic changePic = openFromMain("AG001", "1234", R.id.main_change_pic, ChangePic.class);
        tap(changePic, R.id.btnPickPicture);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(changePic).getNextStartedActivity();
        shadowOf(changePic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(((android.widget.ImageView) changePic.findViewById(R.id.ivChangeFoto)).getDrawable());
        tap(changePic, R.id.btnSaveChangeFoto);
        assertTrue(changePic.isFinishing());

        Bitmap stored = storedPicture();
        // The 400x300 source is stored 200 wide, half its width, so the check covers the app's
        // scaling as well as the save.
        assertEquals(200, stored.getWidth());
        assertTrue(Color.red(stored.getPixel(100, 75)) > 200);
    }

    private ChangePin changePin() throws Exception {
        ChangePin changePin = openFromMain("AG001", "1234", R.id.main_change_pin, ChangePin.class);
        // The label carries two spaces after the colon, and the assert matches it exactly.
        assertEquals("No. Agen:  AG001", text(changePin, R.id.tvNoAgen));
        return changePin;
    }

    /**
     * Fills the three fields and taps save without waiting, so each caller waits for the server's
     * reply itself.
     */
    private void enterPins(ChangePin screen, String current, String fresh, String confirm) {
        type(screen, R.id.etCurrentPin, current);
        type(screen, R.id.etNewPin, fresh);
        type(screen, R.id.etConfirmPin, confirm);
        tap(screen, R.id.btnSaveChangePin);
    }

    @Test
    public void aChangedPinIsTheOneTheNextLoginNeeds() throws Exception {
        final ChangePin changePin = changePin();
        enterPins(changePin, "1234", "4321", "4321");
        waitFor(() -> changePin.isFinishing());
        assertEquals("PIN berhasil diubah", toast());
        // loginAgent returns null when the login is refused; here the old PIN must fail and the
        // new one succeed.
        assertNull(loginAgent("AG001", "1234"));
        assertNotNull(loginAgent("AG001", "4321"));
    }

    @Test
    public void pinChangeRefusesAMismatchOnScreenAndAWrongCurrentPinOnTheServer() throws Exception {
        final ChangePin changePin = changePin();
        enterPins(changePin, "1234", "4321", "4322");
        // The mismatch is asserted with no waitFor because the screen refuses it on tap, before
        // any request is sent.
        assertEquals(context.getString(R.string.peringatan_pin_baru_beda_konfirmasi_pin), toast());
        enterPins(changePin, "9999", "4321", "4321");
        waitFor(() -> "PIN saat ini salah".equals(toast()));
        assertFalse(changePin.isFinishing());
        // The server still holds the PIN 1234, so the wrong current PIN changed nothing.
        assertEquals("1234", server.find("agents", "noAgen", "AG001").get("pin").getAsString());
    }
}
