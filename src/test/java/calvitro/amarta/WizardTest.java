/*
 * Robolectric tests drive the order wizard, OrderBaru, and its office form, OrderOffice, through
 * their spinners, fields and buttons, then read what the `server` backend recorded and what the
 * confirmation list shows. Most wizards open from the leads screen: wizard() opens it, taps Buat
 * SO on LD-0043, and open() builds the activity that tap started, turning the screen if asked.
 * select() and motor() wait until a pick's listener and any reload it starts have finished, so
 * later reads see settled views. Every sent order is looked up in the server's orders as idSO
 * 1021. The toasts, shown dialogs and server rows that the checks read are held by the base class
 * and Robolectric.
 */
package calvitro.amarta;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calvitro.amarta.activities.ConfirmOrder;
import calvitro.amarta.activities.Peluang;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.model.PicAlamatLeasingModel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import otodis.OtodisServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-order wizard from a lead, its look-ups, and the order it sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WizardTest extends Screens {

    /** The wizard as Buat SO opens it from the leads for the agent's taken credit lead. */
    private OrderBaru wizard() throws Exception {
        // Passes false, so the wizard is used as first built, with no recreate.
        return wizard(false);
    }

    private OrderBaru wizard(boolean turn) throws Exception {
        final Peluang leads = openFromMain("AG001", "1234", R.id.main_peluang, Peluang.class);
        // The list fills asynchronously, so the test waits for its four rows before it taps or
        // looks up a row.
        waitFor(() -> rows(leads, R.id.peluangList) == 4);
        tap(leads, R.id.peluang_term);
        // The Buat SO button is looked up inside the LD-0043 row, so the order starts from that
        // lead.
        row(leads, R.id.peluangList, "LD-0043").findViewById(R.id.buatSoBtn).performClick();
        return open(leads, OrderBaru.class, turn);
    }

    /**
     * Opens the wizard that the screen started last; if asked, turns the screen once its pages
     * have loaded, as a rotation makes the wizard again over its kept pages.
     */
    private static <T extends OrderBaru> T open(Activity from, Class<T> screen, boolean turn) throws Exception {
        // The intent is taken from the leads or main screen's queue of started activities, and the
        // assertion fails at once if another screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its pages inflate and
        // begin their loads.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        // Once the tenor spinner exists, the page that holds it has been inflated.
        waitFor(() -> c.get().findViewById(R.id.fragment_metode_tenor_spinner) != null);
        if (turn) {
            // The turn waits for the agent spinner's two entries and for no progress dialog, so
            // recreate() runs over pages whose loads have finished.
            waitFor(() -> ((Spinner) c.get().findViewById(R.id.fragment_ktp_agen_spinner)).getCount() == 2 && loaded());
            // recreate() replaces the activity. The instance must be read from the controller
            // afterwards, because a reference taken earlier points at the destroyed one.
            c.recreate();
        }
        return c.get();
    }

    /** No progress dialog shows. */
    private static boolean loaded() {
        // The shadow keeps dismissed dialogs in its list, so only those still showing count. With
        // no dialog shown at all, this is true.
        return ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing);
    }

    /** Picks an entry and waits for the layout that reports it, so its listener has run. */
    private static void select(Activity a, int spinner, final int position) throws Exception {
        final Spinner s = a.findViewById(spinner);
        // setSelection only queues the listener call, which is why the wait below follows.
        s.setSelection(position);
        // The position alone can match before the listener runs. Once no layout is pending, the
        // pass that delivers the selection has run.
        waitFor(() -> s.getSelectedItemPosition() == position && !s.isLayoutRequested());
    }


    /**
     * The CAMERA permission is granted first so the tap goes straight to the photo choice instead
     * of a permission request; choose(0) and takePhoto then give the button a black image.
     */
    private void photo(OrderBaru w, int button) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(w, button);
        choose(0);
        takePhoto(w, Color.BLACK);
    }

    /** Fills the KTP page from the customer look-up and picks Beat Street in black on the motor page. */
    private void fillKtpAndMotor(final OrderBaru w) throws Exception {
        // The name and mobile number first come from the lead, before any look-up.
        assertEquals("AGUS SALIM", text(w, R.id.fragment_ktp_name));
        assertEquals("081355550043", text(w, R.id.fragment_ktp_mobile_no));
        type(w, R.id.fragment_ktp_no_ktp, "3273011205900001");
        // The KTP number check replaces the lead's name with the customer record's. The waits
        // cover the asynchronous reply.
        tap(w, R.id.fragment_ktp_cek_no_ktp);
        waitFor(() -> text(w, R.id.fragment_ktp_name).equals("RIZKY PRATAMA"));
        waitFor(() -> text(w, R.id.fragment_ktp_tgl_lahir).equals("12-05-1990"));
        photo(w, R.id.fragment_ktp_foto_ktp);

        // First type; after the reload its colour list holds four rows, and position 1 is picked.
        motor(w, 0, 4, 1); // Hitam
        // The OTR is shown with comma thousands separators: 18,500,000.
        waitFor(() -> text(w, R.id.fragment_motor_otr).equals("18,500,000"));
        waitFor(() -> text(w, R.id.fragment_motor_ketersediaan).equals(w.getString(R.string.tersedia)));
        assertEquals("Gudang Jakarta", text(w, R.id.fragment_motor_lokasi));
    }

    @Test
    public void creditOrderFromALeadIsSentAndListedForConfirmation() throws Exception {
        final OrderBaru w = wizard();
        fillKtpAndMotor(w);

        select(w, R.id.fragment_metode_tenor_spinner, 3); // 23 months
        // The leasing is left as shown: Leasing Satu, with its PIC and promos
        final Spinner promo = w.findViewById(R.id.fragment_metode_kode_promo_kredit_spinner);
        // Switching the tenor reloads the leasing's lists. The test waits for two promos and one
        // PIC before it touches the discount.
        waitFor(() -> promo.getCount() == 2 && ((Spinner) w.findViewById(R.id.fragment_metode_alamat_pic_leasing_spinner)).getCount() == 1);
        ViewGroup picker = w.findViewById(R.id.fragment_metode_kredit_diskon_picker);
        picker.getChildAt(0).performClick(); // 50 -> 49
        assertEquals("1", text(w, R.id.fragment_metode_biaya_tambahan));
        // Worked figure: 18,500,000 OTR less the discount of 49 gives 18,499,951.
        assertEquals("18,499,951", text(w, R.id.fragment_metode_total_pembayaran));
        // Worked figure: the 15,000,000 disbursement typed here is taken off the 18,499,951 total,
        // which leaves the down payment 3,499,951 checked below.
        type(w, R.id.fragment_metode_total_pencairan, "15000000");

        tap(w, R.id.order_baru_kirim);
        waitFor(() -> w.isFinishing());
        assertEquals("Order SO-1021 terkirim", toast());
        JsonObject o = server.find("orders", "idSO", "1021");
        assertEquals("RIZKY PRATAMA", o.get("nama").getAsString());
        assertEquals("101", o.get("idAgen").getAsString());
        assertEquals("M01", o.get("idTipeMotor").getAsString());
        assertEquals("1", o.get("idWarna").getAsString());
        assertEquals("11", o.get("idLeasing").getAsString());
        assertEquals("23", o.get("tenor").getAsString());
        assertEquals("501", o.get("idPic").getAsString());
        assertEquals("PROMO-BEAT-11", o.get("promo").getAsString());
        assertEquals("3499951", o.get("uangMuka").getAsString());
        assertTrue(server.files.get(o.get("imgKtp").getAsString()).length > 0);
        // Sending also sets the lead's status on the server, so LD-0043 (idLeads 43) reads
        // ORDERED.
        assertEquals("ORDERED", server.find("leads", "idLeads", "43").get("status").getAsString());

        final ConfirmOrder list = openFromMain("AG001", "1234", R.id.main_confirm_order, ConfirmOrder.class);
        // The list shows five rows after the order is sent, and SO-1021 must be one of them.
        waitFor(() -> rows(list, R.id.approvalConfirmOrder) == 5);
        assertTrue(texts(row(list, R.id.approvalConfirmOrder, "SO-1021")).contains("RIZKY PRATAMA"));
    }

    @Test
    public void cashOrderKeepsTheVehicleOwnersOwnReligion() throws Exception {
        final OrderBaru w = wizard();
        fillKtpAndMotor(w);
        select(w, R.id.fragment_ktp_agama, 0); // the applicant: ISLAM
        select(w, R.id.fragment_ktp_agama_spk, 1); // the vehicle owner: KRISTEN
        // Tapping tunai shows the cash page, and the cash total is read from that page.
        tap(w, R.id.fragment_metode_tunai);
        assertEquals(android.view.View.VISIBLE, w.findViewById(R.id.fragment_metode_tunai_view).getVisibility());
        // PROMO-TUNAI is picked as shown, with no step on the picker
        assertEquals("18,499,960", text(w, R.id.fragment_metode_tunai_total_pembayaran));
        tap(w, R.id.order_baru_kirim);
        waitFor(() -> w.isFinishing());
        JsonObject o = server.find("orders", "idSO", "1021");
        assertEquals("TUNAI", o.get("metodeBeli").getAsString());
        assertEquals("PROMO-TUNAI", o.get("promo").getAsString());
        // Worked figure: 18,500,000 less the discount of 40 is 18,499,960, which is sent in full
        // as uangMuka for this cash order.
        assertEquals("40", o.get("diskon").getAsString());
        assertEquals("18499960", o.get("uangMuka").getAsString());
        // A cash order is sent with statusApproval "-", not with a status that waits for a leasing
        // decision.
        assertEquals("-", o.get("statusApproval").getAsString());
        // Spinner positions 0 and 1 are sent as 1 and 2. Each religion keeps its own pick, so the
        // owner's value is not copied from the applicant's.
        assertEquals("1", o.get("agama").getAsString());
        assertEquals("2", o.get("agamaSpk").getAsString());
    }

    @Test
    public void stockAndDiscountLimitsAreShownAndAnIncompleteOrderIsNotSent() throws Exception {
        final OrderBaru w = wizard();
        // Sending from an empty wizard shows the completion warning and leaves the activity open.
        tap(w, R.id.order_baru_kirim);
        assertEquals(w.getString(R.string.peringatan_lengkapi_order), toast());
        assertFalse(w.isFinishing());

        fillKtpAndMotor(w);
        select(w, R.id.fragment_motor_warna_motor_spinner, 2); // Merah, none in stock
        waitFor(() -> text(w, R.id.fragment_motor_ketersediaan).equals(w.getString(R.string.tidak_tersedia)));

        final Spinner promo = w.findViewById(R.id.fragment_metode_kode_promo_kredit_spinner);
        final Spinner pic = w.findViewById(R.id.fragment_metode_alamat_pic_leasing_spinner);
        // The leasing at position 1 brings no promos and one PIC. The wait checks the PIC's name,
        // so the list is the reloaded one and not a leftover.
        select(w, R.id.fragment_metode_partnerbisnis_spinner, 1);
        waitFor(() -> promo.getCount() == 0 && pic.getCount() == 1
                && ((PicAlamatLeasingModel) pic.getItemAtPosition(0)).getName().equals("Dedi PIC Leasing Dua"));
        // Going back to the first leasing reloads its two promos.
        select(w, R.id.fragment_metode_partnerbisnis_spinner, 0);
        waitFor(() -> promo.getCount() == 2);
        ViewGroup picker = w.findViewById(R.id.fragment_metode_kredit_diskon_picker);
        picker.getChildAt(2).performClick(); // 51 is over the promo's 50
        // The looper is idled so the over-limit dialog is shown before its message is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(w.getString(R.string.disc_is_over_limit), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // After the dialog is confirmed, the picker's value view (child 1) is back at the promo's
        // limit of 50.
        confirm();
        assertEquals("50", ((TextView) picker.getChildAt(1)).getText().toString());
    }

    /** Types into a field and leaves it, as the office form stores its amounts on leaving. */
    private static void enter(Activity a, int id, String text) {
        type(a, id, text);
        // The focus listener is called directly with hasFocus false, because typing in Robolectric
        // does not move focus and the form stores a value only on leaving.
        a.findViewById(id).getOnFocusChangeListener().onFocusChange(a.findViewById(id), false);
    }

    @Test
    public void officeOrderWithTypedDiscountAndFeeIsSentAndListedForConfirmation() throws Exception {
        Main main = loginAgent("AG001", "1234");
        tap(main, R.id.main_order_office);
        final OrderOffice w = open(main, OrderOffice.class, false);
        // The agent's downline loads, the agent's own entry chosen
        waitFor(() -> ((Spinner) w.findViewById(R.id.fragment_ktp_agen_spinner)).getCount() == 2);
        enter(w, R.id.fragment_ktp_name, "DEWI ANGGRAINI");
        enter(w, R.id.fragment_ktp_no_ktp, "3171016508920003");
        photo(w, R.id.fragment_ktp_foto_ktp);
        motor(w, 1, 3, 1); // Vario 125 in white
        waitFor(() -> text(w, R.id.fragment_motor_lokasi).equals("Showroom Bogor"));

        enter(w, R.id.fragment_metode_diskon, "500000");
        enter(w, R.id.fragment_metode_biaya_tambahan, "250000");
        enter(w, R.id.fragment_metode_total_pencairan, "20000000");
        tap(w, R.id.order_baru_kirim);
        waitFor(() -> w.isFinishing());
        JsonObject o = server.find("orders", "idSO", "1021");
        assertEquals("DEWI ANGGRAINI", o.get("nama").getAsString());
        assertEquals("M02", o.get("idTipeMotor").getAsString());
        assertEquals("500000", o.get("diskon").getAsString());
        assertEquals("250000", o.get("biayaTambahan").getAsString());
        assertEquals("2500000", o.get("uangMuka").getAsString());
        // No leasing was picked on this form, so the first one and its PIC are sent.
        assertEquals("11", o.get("idLeasing").getAsString()); // left as shown
        assertEquals("501", o.get("idPic").getAsString());

        // The main screen is still the one that started the wizard, so it starts the confirmation
        // list directly.
        tap(main, R.id.main_confirm_order);
        final ConfirmOrder list = next(main, ConfirmOrder.class);
        waitFor(() -> rows(list, R.id.approvalConfirmOrder) == 5);
        assertTrue(texts(row(list, R.id.approvalConfirmOrder, "SO-1021")).contains("DEWI ANGGRAINI"));
    }

    @Test
    public void aCashOrderIsFilledAndSentAfterTheScreenTurns() throws Exception {
        final OrderBaru w = wizard(true);
        fillKtpAndMotor(w);
        tap(w, R.id.fragment_metode_tunai);
        // After the turn the cash total is the same 18,499,960 as in the unturned cash test.
        assertEquals("18,499,960", text(w, R.id.fragment_metode_tunai_total_pembayaran));
        tap(w, R.id.order_baru_kirim);
        waitFor(() -> w.isFinishing());
        JsonObject o = server.find("orders", "idSO", "1021");
        assertEquals("RIZKY PRATAMA", o.get("nama").getAsString());
        assertEquals("1", o.get("idWarna").getAsString());
        assertEquals("PROMO-TUNAI", o.get("promo").getAsString());
    }

    @Test
    public void theOfficeFormTakesItsInputsAfterTheScreenTurns() throws Exception {
        Main main = loginAgent("AG001", "1234");
        tap(main, R.id.main_order_office);
        final OrderOffice w = open(main, OrderOffice.class, true);
        // The PIC the first leasing's list chose before the turn is still the order's.
        assertEquals("501", new Gson().toJsonTree(w.spkBaruModel).getAsJsonObject().get("idPic").getAsString());
        enter(w, R.id.fragment_ktp_name, "DEWI ANGGRAINI");
        // The typed name reaches the recreated instance's model, which shows that the fields'
        // listeners were wired again after the turn.
        assertEquals("DEWI ANGGRAINI", w.spkBaruModel.getNama());
        motor(w, 1, 3, 1); // Vario 125 in white
        waitFor(() -> text(w, R.id.fragment_motor_lokasi).equals("Showroom Bogor"));
        enter(w, R.id.fragment_metode_diskon, "500000");
        // Worked figure: the 500,000 discount gives 22,500,000, the Vario 125 price shown less the
        // discount.
        assertEquals("22,500,000", text(w, R.id.fragment_metode_total_pembayaran));
    }

    /**
     * Picks the type, reloads its colours (the list then holds that many rows) and picks one. The
     * list read from the database may already hold that many rows, so the pick waits for the
     * reload's reply: its new list leaves the reload entry and closes the progress dialog.
     */
    private static void motor(OrderBaru w, int type, int rows, int colour) throws Exception {
        select(w, R.id.fragment_motor_tipe_motor_spinner, type);
        final Spinner warna = w.findViewById(R.id.fragment_motor_warna_motor_spinner);
        // Picking the last entry, the reload entry, asks the server for the type's colours again.
        warna.setSelection(warna.getCount() - 1);
        // The reply replaces the list, which moves the selection off the last position. The wait
        // needs that move, the expected row count, and no open dialog.
        waitFor(() -> warna.getSelectedItemPosition() < warna.getCount() - 1 && warna.getCount() == rows && loaded());
        select(w, R.id.fragment_motor_warna_motor_spinner, colour);
    }

    @Test
    public void withNoStoredTypesTheOfficeWizardLoadsThemAndAsksTheDealersStock() throws Exception {
        Main main = loginAgent("AG001", "1234");
        // Emptying the stored motor types makes the office form load them from the server.
        new Queries(new DatabaseHelper(main)).truncateTipeMotor();
        tap(main, R.id.main_order_office);
        // The type list holds only its reload entry, which loads the types as it is shown
        final OrderOffice w = open(main, OrderOffice.class, false);
        // The three types must be in tipeMotors before motor() picks among them.
        waitFor(() -> w.tipeMotors.size() == 3);
        motor(w, 2, 3, 1); // Vario 125 in white, the loaded types sorted by name
        waitFor(() -> text(w, R.id.fragment_motor_lokasi).equals("Showroom Bogor"));
    }

    @Test
    public void reloadedLeasingsAndALateCreditPromoListAreTheOnesShownAndTaken() throws Exception {
        final OrderBaru w = wizard();
        // Removing the first partner row makes the next leasing reload return Leasing Dua only.
        server.rows("partners").remove(0); // the reload brings Leasing Dua alone
        final Spinner leasing = w.findViewById(R.id.fragment_metode_partnerbisnis_spinner);
        // Position 2 asks for the reload. Afterwards the list holds two entries with the first one
        // selected.
        leasing.setSelection(2);
        waitFor(() -> leasing.getCount() == 2 && leasing.getSelectedItemPosition() == 0 && loaded());

        // The credit promos asked for on a tenor pick arrive once cash is shown
        CountDownLatch held = new CountDownLatch(1);
        JsonObject promo = new JsonObject();
        promo.addProperty("value", "PROMO-X");
        promo.addProperty("nilaiDiskon", 20);
        // The promo reply waits on the latch for up to 9 seconds. This keeps the request made by
        // the tenor pick unanswered until the cash page is shown.
        server.route("/api/getKodePromo", r -> {
            held.await(9, TimeUnit.SECONDS);
            return OtodisServer.reply(true, promo);
        });
        select(w, R.id.fragment_metode_tenor_spinner, 3);
        tap(w, R.id.fragment_metode_tunai);
        // The reply is released only after the tunai tap, so it arrives while cash is shown.
        held.countDown();
        waitFor(() -> loaded());
        tap(w, R.id.fragment_metode_kredit);
        ViewGroup picker = w.findViewById(R.id.fragment_metode_kredit_diskon_picker);
        // Back on the credit page, the picker shows the discount of 20 from the late promo reply,
        // not an older value.
        assertEquals("20", ((TextView) picker.getChildAt(1)).getText().toString()); // the promo's discount
    }

    @Test
    public void aStockReplyWithNoRowsShowsTheStockError() throws Exception {
        // Every stock request fails, so both wizards must show the stock error toast.
        server.route("/api/getStock", r -> OtodisServer.reply(false));
        motor(wizard(), 0, 4, 1);
        waitFor(() -> "Gagal memuat stok".equals(toast()));

        // The toasts are reset so that the office check reads a new toast, not the one the lead
        // wizard left.
        ShadowToast.reset();
        Main main = loginAgent("AG001", "1234");
        tap(main, R.id.main_order_office);
        motor(open(main, OrderOffice.class, false), 1, 3, 1);
        waitFor(() -> "Gagal memuat stok".equals(toast()));
    }

    /** The phone's contacts and call log, as the wizard reads them. */
    public static class Phone extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query answers with two columns, name and number.
            MatrixCursor c = new MatrixCursor(new String[]{"name", "number"});
            // Any contacts query gives the one contact, whatever its URI or selection.
            if (uri.getAuthority().equals(ContactsContract.AUTHORITY)) c.addRow(new Object[]{"Rina Marlina", "081299998888"});
            // The call log gives a row only when the first selection argument is the lead's
            // number, 081355550043.
            if (uri.getAuthority().equals(CallLog.AUTHORITY) && args[0].equals("081355550043")) c.addRow(new Object[]{"", args[0]});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as created.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theLeadsPhoneIsCheckedInTheCallLogAndAContactFillsTheApplicant() throws Exception {
        // The provider is registered under both authorities, so the wizard's contact and call log
        // queries reach it.
        Robolectric.buildContentProvider(Phone.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(Phone.class).create(CallLog.AUTHORITY);
        OrderBaru w = wizard();
        // The call log holds a row for the lead's number, and isVertel reads true.
        assertTrue(w.isVertel);

        tap(w, R.id.fragment_ktp_show_contact);
        Intent pick = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with a Data URI for id 7. The wizard reads the contact from it and
        // shows the name in upper case.
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")));
        assertEquals("RINA MARLINA", text(w, R.id.fragment_ktp_name));
        assertEquals("081299998888", text(w, R.id.fragment_ktp_mobile_no));
    }
}
