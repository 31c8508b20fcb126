/*
 * Drives the launcher, the two logins, registration and the home menu under Robolectric. Each test
 * checks what a screen shows or toasts and what it leaves in the local database, shared
 * preferences or the server object's stored records. Tests tap, type and wait through helpers
 * inherited from Screens, and read stored results through Queries or raw SQL on DatabaseHelper.
 * Error branches are reached by calling failOnce with an API path before the action whose failure
 * message is then asserted.
 */
package calvitro.amarta;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

import calvitro.amarta.activities.InfoDealer;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.model.KotaModel;
import calvitro.amarta.model.TipeMotorModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, agent login, PIC-leasing login, registration and the home menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest extends Screens {
    /**
     * The Robolectric application, used for string resources, shared preferences and each new
     * DatabaseHelper.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOffersBothLoginsAndRegistration() {
        Welcome welcome = welcome();
        // The launcher is reachable through the static Welcome.instance, which the agent-login
        // test later expects to be cleared or finishing.
        assertEquals(welcome, Welcome.instance);
        // Both buttons are checked on the same launcher instance, one after the other.
        tap(welcome, R.id.welcome_login_pic_leasing);
        next(welcome, LoginPicLeasing.class);
        tap(welcome, R.id.welcome_signin);
        next(welcome, Signin.class);
    }

    @Test
    public void agentLoginStoresAccountTypesAndPartnersThenOpensMain() throws Exception {
        // Returns the opened Main. The wrong-PIN test expects null from the same helper when login
        // is refused.
        Main main = loginAgent("AG001", "1234");
        // Either outcome is accepted: the static reference is cleared, or the launcher is
        // finishing.
        assertTrue(Welcome.instance == null || Welcome.instance.isFinishing());

        // Every check builds a fresh Queries over a fresh DatabaseHelper, so each value comes back
        // from the stored database rather than from one object's state.
        Queries q = new Queries(new DatabaseHelper(context));
        assertEquals("101", q.getLogin().getIdAgen());
        assertEquals("Budi Santoso", new Queries(new DatabaseHelper(context)).getLogin().getNamaAgen());
        assertEquals("081200000001", new Queries(new DatabaseHelper(context)).getLogin().getNoHp());
        List<TipeMotorModel> types = new Queries(new DatabaseHelper(context)).getAllTipeMotor();
        // AG001 stores three types and two partners. The next test uses an agent whose smaller
        // counts shift the entries that follow them in the reply.
        assertEquals(3, types.size());
        assertEquals(2, new Queries(new DatabaseHelper(context)).getAllPartnerBisnis().size());
        // HEADAGEN is read with default true, so a missing key would fail assertFalse just as a
        // stored true would.
        assertEquals("4.1.0", context.getSharedPreferences(Config.VERPREFS, 0).getString(Config.VER, ""));
        assertFalse(context.getSharedPreferences(Config.AGENPREFS, 0).getBoolean(Config.HEADAGEN, true));
        // isShown needs the view and every ancestor to be visible, so for an agent only the agent
        // menu may be on screen.
        assertTrue(main.findViewById(R.id.main_menu_agen).isShown());
        assertFalse(main.findViewById(R.id.main_menu_pic_leasing).isShown());
    }

    @Test
    public void agentLoginReadsTheTrailingEntriesAfterOtherCounts() throws Exception {
        // Dealer 2 has one motor type and one partner, which moves every trailing entry.
        loginAgent("AG101", "4321");
        // One type here against three for AG001, so a wrong offset into the reply shows up first
        // as a wrong count.
        assertEquals(1, new Queries(new DatabaseHelper(context)).getAllTipeMotor().size());
        // Both flags are read with default false, so only a stored true passes.
        assertTrue(context.getSharedPreferences(Config.MYFBPREFS, 0).getBoolean(Config.MYFB, false));
        assertTrue(context.getSharedPreferences(Config.POOLINGPREFS, 0).getBoolean(Config.WAJIBPOOLING, false));
        // LoginModel has no getter that could return a date, so CREATE_DATE is read straight from
        // the LOGIN table with raw SQL.
        Cursor c = new DatabaseHelper(context).getReadableDatabase().rawQuery("SELECT NAMA_AGEN, CREATE_DATE FROM LOGIN", null);
        c.moveToFirst();
        assertEquals("Joko Widodo", c.getString(0));
        assertEquals("2024-03-10", c.getString(1));
        c.close();
    }

    @Test
    public void agentLoginAfterUpgradingADatabaseThatHasKodeMdag() throws Exception {
        // The version before built the database with onCreate, KODE_MDAG included.
        DatabaseHelper built = new DatabaseHelper(context);
        // Lowers the stored version by one, so the next open by the login goes through the upgrade
        // path on tables that already exist with KODE_MDAG.
        built.getWritableDatabase().setVersion(DatabaseHelper.SCHEMA_VERSION - 1);
        // Closing lets the login open the file again and see the lowered version.
        built.close();
        // Passes only if the upgrade leaves the agent login able to reach Main.
        assertNotNull(loginAgent("AG001", "1234"));
    }

    @Test
    public void agentLoginRefusesWrongPinAndEmptyFields() throws Exception {
        // A wrong PIN opens no Main, shows the wrong-login toast and leaves the stored login
        // without an agent id.
        assertNull(loginAgent("AG001", "0000"));
        assertEquals(context.getString(R.string.pesan_login_salah), toast());
        assertNull(new Queries(new DatabaseHelper(context)).getLogin().getIdAgen());

        Login login = launch(Login.class, new Intent());
        // Fields are checked in order: an empty agent code first, then an empty PIN once the code
        // is typed. Each tap gives one warning.
        tap(login, R.id.start);
        assertEquals(context.getString(R.string.peringatan_no_agen_harus_diisi), toast());
        type(login, R.id.kode_agen, "AG001");
        tap(login, R.id.start);
        assertEquals(context.getString(R.string.peringatan_pin_harus_diisi), toast());
    }

    /**
     * Launches the PIC login, types only a PIN and taps start. It returns at once, so callers wait
     * for the screen to finish.
     */
    private LoginPicLeasing picLogin(String pin) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginPicLeasing login = launch(LoginPicLeasing.class, new Intent());
        type(login, R.id.password2, pin);
        tap(login, R.id.start);
        return login;
    }

    @Test
    public void picLeasingLoginStoresPicAndShowsLeasingMenu() throws Exception {
        final LoginPicLeasing login = picLogin("9999");
        // The screen finishes both on success and on a refused PIN, so finishing alone does not
        // tell the two apart; the started activity does.
        waitFor(() -> login.isFinishing());
        Main main = next(login, Main.class);
        // Read with default empty string, so a missing key fails.
        assertEquals("501", context.getSharedPreferences(Config.MYIDPICLEASINGPREFS, 0).getString(Config.MYIDPICLEASING, ""));
        assertTrue(main.findViewById(R.id.main_menu_pic_leasing).isShown());
        assertFalse(main.findViewById(R.id.main_menu_agen).isShown());

        final LoginPicLeasing wrong = picLogin("1111");
        waitFor(() -> wrong.isFinishing());
        assertEquals(context.getString(R.string.pesan_login_pic_leasing_gagal), toast());
        // A refused PIN finishes the screen without starting Main.
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void failedLoginsHideTheirProgressAndSaySo() throws Exception {
        failOnce("/api/login");
        failOnce("/api/loginPicLeasing");
        Login login = launch(Login.class, new Intent());
        type(login, R.id.kode_agen, "AG001");
        type(login, R.id.password2, "1234");
        tap(login, R.id.start);
        // Waits for the latest dialog, the login's progress dialog, to close; only then has the
        // failure branch shown its toast.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.pesan_login_gagal), toast());

        // The PIC login opens its own dialog, which becomes the latest one checked below.
        picLogin("9999");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.pesan_login_pic_leasing_gagal), toast());
    }

    private Signin signinWithPhotos() throws Exception {
        installCamera();

        final Signin signin = launch(Signin.class, new Intent());
        tap(signin, R.id.signin_activate_camera);
        takePhoto(signin, Color.BLUE);
        Thread.sleep(1100); // the photo files are named by the second
        tap(signin, R.id.signin_activate_selfie);
        takePhoto(signin, Color.GREEN);

        type(signin, R.id.name, "Andi Pratama");
        type(signin, R.id.phone, "081299990000");
        type(signin, R.id.signin_nik, "3273010101900005");
        type(signin, R.id.signin_tgl_lahir, "01-01-1990");
        final Spinner city = signin.findViewById(R.id.signin_city_spinner);
        city.setSelection(city.getCount() - 1); // reload city
        // Waits for the reloaded list of seven before it is searched by name.
        waitFor(() -> city.getCount() == 7);
        // Picks Bandung by name, not by position, so the order in which the cities arrive does not
        // matter; the spinner holds KotaModel items.
        for (int i = 0; i < city.getCount(); i++) {
            if (((KotaModel) city.getItemAtPosition(i)).getName().equals("Bandung")) city.setSelection(i);
        }
        return signin;
    }

    @Test
    public void registrationSendsRegistrantAndBothPhotos() throws Exception {
        final Signin signin = signinWithPhotos();
        tap(signin, R.id.signin);
        waitFor(() -> signin.isFinishing());
        assertEquals(context.getString(R.string.pesan_berhasil_daftar), toast());

        // The record is found by NIK. idKota 3273 is the id of the selected Bandung, and since the
        // test never sets a gender, idGender 1 is the screen's default choice.
        JsonObject r = server.find("registrants", "strNoKtp", "3273010101900005");
        assertEquals("Andi Pratama", r.get("strName").getAsString());
        assertEquals("3273", r.get("idKota").getAsString());
        assertEquals("1", r.get("idGender").getAsString());
        assertEquals("01-01-1990", r.get("strTglLahir").getAsString());
        // Each photo field names an uploaded file whose stored bytes must be non-empty, so both
        // captures reached the server.
        assertTrue(server.files.get(r.get("fotoKtp").getAsString()).length > 0);
        assertTrue(server.files.get(r.get("fotoSelfie").getAsString()).length > 0);

        // The same NIK again is refused.
        final Signin again = signinWithPhotos();
        tap(again, R.id.signin);
        waitFor(() -> again.isFinishing());
        // A refused registration still finishes the screen, so only the toast tells failure from
        // success.
        assertEquals(context.getString(R.string.pesan_gagal_daftar), toast());
    }

    @Test
    public void registrationWarnsOfTheFirstMissingField() {
        Signin signin = launch(Signin.class, new Intent());
        // With every field empty, the name warning comes first.
        tap(signin, R.id.signin);
        assertEquals(context.getString(R.string.peringatan_nama_harus_diisi), toast());
        type(signin, R.id.name, "Andi");
        type(signin, R.id.phone, "0812");
        type(signin, R.id.signin_nik, "3273");
        type(signin, R.id.signin_tgl_lahir, "01-01-1990");
        tap(signin, R.id.signin);
        // No photos were taken either, yet the city warning appears, so the city is checked before
        // the photos.
        assertEquals(context.getString(R.string.peringatan_kota_harus_dipilih), toast());
        assertFalse(signin.isFinishing());
    }

    @Test
    public void registrationTellsOfAPhotoNotTakenOrUnreadableAndOfAFailedUpload() throws Exception {
        final Signin signin = signinWithPhotos();
        Thread.sleep(1100); // a new photo file
        tap(signin, R.id.signin_activate_camera);
        Intent capture = shadowOf(signin).getNextStartedActivity();
        // A cancelled capture drops the earlier KTP photo: the next submit warns that it is
        // missing.
        shadowOf(signin).receiveResult(capture, Activity.RESULT_CANCELED, null);
        tap(signin, R.id.signin);
        assertEquals(context.getString(R.string.peringatan_ktp_harus_diisi), toast());

        // The camera answers but leaves the photo empty.
        tap(signin, R.id.signin_activate_camera);
        capture = shadowOf(signin).getNextStartedActivity();
        // Creates the capture's output file with zero bytes, so the result is OK but the photo
        // holds nothing.
        new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).close();
        shadowOf(signin).receiveResult(capture, Activity.RESULT_OK, null);
        tap(signin, R.id.signin);
        // An empty photo fails at submit with the general failure toast, and no progress dialog is
        // left showing.
        assertEquals(context.getString(R.string.pesan_gagal_daftar), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Cleared so the final check cannot match the identical toast from the step above.
        ShadowToast.reset();
        tap(signin, R.id.signin_activate_camera);
        takePhoto(signin, Color.BLUE);
        // Armed after the photo is retaken, so the failure lands on the upload itself.
        failOnce("/api/signUpWithPhoto");
        tap(signin, R.id.signin);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.pesan_gagal_daftar), toast());
        // After a failed upload the screen stays open, unlike a server refusal, which finishes it.
        assertFalse(signin.isFinishing());
    }

    @Test
    public void mainOpensScreensAndLogOutEmptiesLoginRow() throws Exception {
        Main main = loginAgent("AG001", "1234");
        tap(main, R.id.main_info_dealer);
        InfoDealer dealers = next(main, InfoDealer.class);
        // Seven dealer rows; index 6 is the last, so its text confirms that the final row was
        // bound.
        assertEquals(7, ((android.support.v7.widget.RecyclerView) dealers.findViewById(R.id.infoDealer)).getAdapter().getItemCount());
        assertTrue(texts(row((android.support.v7.widget.RecyclerView) dealers.findViewById(R.id.infoDealer), 6)).contains("000.000.0007"));

        tap(main, R.id.main_logout);
        next(main, Welcome.class);
        assertTrue(main.isFinishing());
        // Logout deletes the login row instead of blanking its fields, so the table holds no rows
        // at all.
        Cursor c = new DatabaseHelper(context).getReadableDatabase().rawQuery("SELECT * FROM LOGIN", null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
