/*
 * Robolectric tests for the leasing PIC's approval list and for a dealer agent's PO cancel list.
 * They check both what each screen shows and the order records the test server holds afterwards. A
 * test either logs in with PIN 9999 through approvalList or fills the agent login itself, then
 * reaches a screen through Main with openFromMain. It then finds an order's row with orderRow and
 * acts on it with tapIn. Approval runs through approvalForm, selectTenor and then sendWithPin on
 * the confirm screen, in that order, because each step needs the screen the previous one opened.
 */
package calvitro.amarta;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import calvitro.amarta.activities.ApprovalConfirm;
import calvitro.amarta.activities.ApprovalDisetujui;
import calvitro.amarta.activities.ApprovalLeasing;
import calvitro.amarta.activities.BatalPo;
import calvitro.amarta.activities.InfoKtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leasing approval (approve, reject, KTP photo) and PO cancel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp") // tall enough to lay out every row of the lists
public class ApprovalTest extends Screens {
    /**
     * Application context, used to resolve the expected toast texts from string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Logs in as the PIC leasing with PIN 9999 (PIC 501, leasing 11) and opens the waiting list. */
    private ApprovalLeasing approvalList(int rows) throws Exception {
        // Granted on the application shadow before the login activity starts, so the permission is
        // in place when the login screen runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginPicLeasing login = launch(LoginPicLeasing.class, new Intent());
        type(login, R.id.password2, "9999");
        final ApprovalLeasing list = openFromMain(login, R.id.main_approval_leasing, ApprovalLeasing.class);
        // Waits for an exact row count. Every caller here passes 3: the three orders waiting for
        // leasing 11.
        waitFor(() -> rows(list, R.id.approvalLeasingList) == rows);
        return list;
    }

    /** Starts the filled-in login, then opens the screen from Main's menu. */
    private static <T extends Activity> T openFromMain(final Activity login, int button, Class<T> screen) throws Exception {
        tap(login, R.id.start);
        // The login's filled-in fields must be in place before this. next reads the activity the
        // login started, so the test waits until the login has handed over to Main.
        waitFor(() -> login.isFinishing());
        Main main = next(login, Main.class);
        tap(main, button);
        return next(main, screen);
    }

    /** The shown row of the list holding that order number, or null. */
    private static View orderRow(Activity a, int list, String noSO) {
        // This scans only the RecyclerView's laid-out child views, not the adapter's items, so a
        // row that is not laid out is reported as null just like a missing one. The tests rely on
        // null to prove that an order left the list.
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.listNoSO)).getText().toString().equals(noSO)) return rv.getChildAt(i);
        }
        return null;
    }

    private static void tapIn(View row, int id) {
        row.findViewById(id).performClick();
        // Idling the main looper runs the work posted by the click, such as a dialog or an
        // activity start, before the test reads the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the approval form of the order and waits for its commission look-up. */
    private ApprovalDisetujui approvalForm(ApprovalLeasing list, String noSO, final String komisi) throws Exception {
        tapIn(orderRow(list, R.id.approvalLeasingList, noSO), R.id.approval_btn_disetujui);
        final ApprovalDisetujui form = next(list, ApprovalDisetujui.class);
        // The commission field is filled by a look-up for the order's current tenor. Waiting for
        // the given value ensures the look-up has come back before the form is used.
        waitFor(() -> text(form, R.id.approval_disetujui_komisi).equals(komisi));
        return form;
    }

    private static void selectTenor(Activity form, String tenor) {
        Spinner sp = form.findViewById(R.id.approval_disetujui_tenor);
        // The tenor must be one of the entries of tenor_arrays. The spinner position is that
        // entry's index in the array.
        sp.setSelection(Arrays.asList(form.getResources().getStringArray(R.array.tenor_arrays)).indexOf(tenor));
    }

    /** Sends the confirmed approval with that PIN from the PIN dialog. */
    private static void sendWithPin(ApprovalConfirm confirm, String pin) {
        tap(confirm, R.id.approval_disetujui_kirim);
        // Relies on kirim opening an AlertDialog that holds the PIN field, and on that dialog
        // being the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.approval_disetujui_pin)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String status(JsonObject order) {
        // Gson's JsonObject.get returns null for a member that is absent, so this throws when the
        // order has no statusApproval.
        return order.get("statusApproval").getAsString();
    }

    @Test
    public void approvalListShowsTheCreditOrdersWaitingForThePicsLeasing() throws Exception {
        server.find("orders", "idSO", "1006").addProperty("statusApproval", "MENUNGGU"); // leasing 12
        // Order 1006 is waiting too but belongs to another leasing, so the list must still hold
        // exactly three rows.
        ApprovalLeasing list = approvalList(3);
        for (String no : new String[]{"SO-1001", "SO-1007", "SO-1020"}) {
            assertTrue(no, orderRow(list, R.id.approvalLeasingList, no) != null);
        }
        String shown = texts(orderRow(list, R.id.approvalLeasingList, "SO-1020"));
        // Amounts in the row are grouped with commas, for example 33,000,000 for a price of
        // 33000000.
        for (String s : new String[]{"Siti Aminah", "Tono Prasetyo", "PCX 160", "Fajar CMO", "Harga: 33,000,000", "Uang muka: 7,000,000"}) {
            assertTrue(s, shown.contains(s));
        }
    }

    @Test
    public void approvalWithCommissionAndPinApprovesTheOrderAndReloadsTheList() throws Exception {
        ApprovalLeasing list = approvalList(3);
        final ApprovalDisetujui form = approvalForm(list, "SO-1001", "500000"); // tenor 23
        // The principal shown before any edit.
        assertEquals("15,500,000", text(form, R.id.approval_disetujui_pokok));
        selectTenor(form, "35");
        // Picking tenor 35 starts a new look-up, which replaces the 500000 commission with 700000.
        waitFor(() -> text(form, R.id.approval_disetujui_komisi).equals("700000"));
        type(form, R.id.approval_disetujui_angsuran, "900000");
        form.findViewById(R.id.approval_disetujui_uang_muka_po).requestFocus();
        type(form, R.id.approval_disetujui_uang_muka_po, "4000000");
        tap(form, R.id.approval_disetujui_kirim); // the DP field still has focus
        // The principal drops from 15,500,000 to 14,500,000. This shows that the down payment
        // typed while the field still had focus is applied when kirim is tapped.
        assertEquals("14,500,000", text(form, R.id.approval_disetujui_pokok));

        final ApprovalConfirm confirm = next(form, ApprovalConfirm.class);
        assertEquals("35", text(confirm, R.id.approval_disetujui_et_tenor));
        sendWithPin(confirm, "9999");
        waitFor(() -> confirm.isFinishing());
        // Approval closes the confirm screen, shows the success toast and also closes the form.
        assertEquals(context.getString(R.string.pesan_disetujui_berhasil), toast());
        assertTrue(form.isFinishing());
        // The list reloads without the approved order, going from three rows to two.
        waitFor(() -> rows(list, R.id.approvalLeasingList) == 2);
        assertNull(orderRow(list, R.id.approvalLeasingList, "SO-1001"));

        JsonObject o = server.find("orders", "idSO", "1001");
        assertEquals("DISETUJUI", status(o));
        assertEquals("501", o.get("idPic").getAsString());
        String[][] amounts = {{"uangMukaDisetujui", "4000000"}, {"pokok", "14500000"}, {"tenor", "35"}, {"angsuran", "900000"}, {"komisi", "700000"}};
        // The server stores plain numbers without grouping: the new down payment, principal,
        // tenor, instalment and commission, together with the approving PIC 501.
        for (String[] a : amounts) assertEquals(a[0], a[1], o.get(a[0]).getAsString());
    }

    @Test
    public void approvalIsRefusedWithoutCommissionAndWithAWrongOrAnotherPicsPin() throws Exception {
        ApprovalLeasing list = approvalList(3);
        final ApprovalDisetujui form = approvalForm(list, "SO-1007", "650000"); // tenor 35
        // No commission is set for tenor 11: the field empties and the form stops.
        selectTenor(form, "11");
        waitFor(() -> text(form, R.id.approval_disetujui_komisi).isEmpty());
        type(form, R.id.approval_disetujui_angsuran, "800000");
        tap(form, R.id.approval_disetujui_kirim);
        assertEquals(context.getString(R.string.tolong_isi_komisi), toast());
        // No confirm screen was started while the commission is empty.
        assertNull(shadowOf(form).getNextStartedActivity());

        selectTenor(form, "35");
        waitFor(() -> text(form, R.id.approval_disetujui_komisi).equals("650000"));
        tap(form, R.id.approval_disetujui_kirim);
        final ApprovalConfirm confirm = next(form, ApprovalConfirm.class);
        sendWithPin(confirm, "1111");
        // A PIN that belongs to no PIC gives the login-failed toast, not the approval-failed one.
        waitFor(() -> context.getString(R.string.pesan_login_pic_leasing_gagal).equals(toast()));
        // 8888 is PIC 502's PIN: it passes the PIN check, but not as PIC 501.
        sendWithPin(confirm, "8888");
        waitFor(() -> context.getString(R.string.pesan_disetujui_gagal).equals(toast()));
        // A PIN check that fails is told too.
        failOnce("/api/loginPicLeasing");
        // The previous attempt already showed pesan_disetujui_gagal. Resetting the toasts keeps
        // the next wait from matching that old toast.
        ShadowToast.reset();
        sendWithPin(confirm, "9999");
        waitFor(() -> context.getString(R.string.pesan_disetujui_gagal).equals(toast()));
        assertFalse(confirm.isFinishing());
        // None of the three refused attempts changed the order, and the confirm screen stays open
        // for another try.
        assertEquals("MENUNGGU", status(server.find("orders", "idSO", "1007")));
        // A failed look-up for another tenor leaves no commission to send.
        failOnce("/api2/getKomisi");
        selectTenor(form, "23");
        waitFor(() -> text(form, R.id.approval_disetujui_komisi).isEmpty());
        tap(form, R.id.approval_disetujui_kirim);
        // The tenor-23 look-up failed, so kirim is refused again with the commission warning.
        assertEquals(context.getString(R.string.tolong_isi_komisi), toast());
    }

    @Test
    public void rejectionRecordsTheReasonAndReloadsTheList() throws Exception {
        ApprovalLeasing list = approvalList(3);
        tapIn(orderRow(list, R.id.approvalLeasingList, "SO-1020"), R.id.approval_btn_ditolak);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rejection dialog hides its PIN field and asks only for a reason.
        assertFalse(dialog.findViewById(R.id.approval_disetujui_pin).isShown());
        ((EditText) dialog.findViewById(R.id.approval_confirm_alasan)).setText("Penghasilan tidak cukup");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait checks both the row count and that SO-1020 in particular is gone. A count of
        // two alone would not prove which order left.
        waitFor(() -> rows(list, R.id.approvalLeasingList) == 2 && orderRow(list, R.id.approvalLeasingList, "SO-1020") == null);

        JsonObject o = server.find("orders", "idSO", "1020");
        assertEquals("DITOLAK", status(o));
        assertEquals("Penghasilan tidak cukup", o.get("alasanDitolak").getAsString());
    }

    @Test
    public void ktpNumberOpensTheOrdersKtpPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A 40×30 blue JPEG is stored under the KTP number of order 1001, so the image view's
        // width of 40 proves that this file was decoded.
        server.files.put("ktp_3171010101800001.jpg", jpeg.toByteArray());
        ApprovalLeasing list = approvalList(3);

        tapIn(orderRow(list, R.id.approvalLeasingList, "SO-1001"), R.id.listNoKtp);
        final ImageView image = next(list, InfoKtp.class).findViewById(R.id.ivInfoKtp);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // The server holds no photo for order 1007.
        tapIn(orderRow(list, R.id.approvalLeasingList, "SO-1007"), R.id.listNoKtp);
        next(list, InfoKtp.class);
        // With no file stored for that order's KTP number, the screen shows the load-error toast.
        waitFor(() -> context.getString(R.string.error_load_img_ktp).equals(toast()));
    }

    @Test
    public void cancelPoClosesTheDealersOpenPoAndReloadsTheList() throws Exception {
        // Opening order 1005's PO puts it in the cancel list beside SO-1004, which gives the two
        // rows expected below.
        server.find("orders", "idSO", "1005").addProperty("statusPo", "OPEN");
        // The cancel screen is reached through the agent login with agent code and password, not
        // the PIC's PIN login.
        Login login = launch(Login.class, new Intent());
        type(login, R.id.kode_agen, "AG001");
        type(login, R.id.password2, "1234");
        final BatalPo list = openFromMain(login, R.id.main_batal_po, BatalPo.class);
        waitFor(() -> rows(list, R.id.batalPoList) == 2);
        assertTrue(texts(orderRow(list, R.id.batalPoList, "SO-1004")).contains("SPK-3004"));

        tapIn(orderRow(list, R.id.batalPoList, "SO-1004"), R.id.batal_po_btn_batalkan);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the cancel only SO-1005 remains, and the server records order 1004's PO as BATAL.
        waitFor(() -> rows(list, R.id.batalPoList) == 1 && orderRow(list, R.id.batalPoList, "SO-1005") != null);
        assertEquals("BATAL", server.find("orders", "idSO", "1004").get("statusPo").getAsString());
    }
}
