/*
 * Robolectric tests for agent AG001's order lists, reached from Main. They cover the confirm-order
 * list with paging, cancel, SPK and filters, the active orders with PO photo upload and SPK
 * letters, and the order process with survey, CMO choice and re-application. Each test waits for
 * row counts, acts through row buttons and confirm dialogs, then checks the toasts and the order
 * records on the server. failOnce and failRoute make a request fail so the test can check the
 * error toast. Where failOnce is used, a retry of the same action then succeeds.
 */
package calvitro.amarta;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import calvitro.amarta.activities.ConfirmOrder;
import calvitro.amarta.activities.InfoPo;
import calvitro.amarta.activities.OrderAktif;
import calvitro.amarta.activities.OrderClosed;
import calvitro.amarta.activities.PilihCmo;
import calvitro.amarta.activities.SuratSpk;
import calvitro.amarta.utilities.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm orders, active orders with PO and SPK letters, order process, choose CMO. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderListsTest extends Screens {

    private static String text(View row, int id) {
        // Reads a text field inside a row view obtained from the list.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JsonObject order(String idSO) {
        return server.find("orders", "idSO", idSO);
    }

    @Test
    public void confirmListPagesOnScrollAndCancelsAndMakesSpk() throws Exception {
        final ConfirmOrder screen = openFromMain("AG001", "1234", R.id.main_confirm_order, ConfirmOrder.class);
        // The first page holds five rows.
        waitFor(() -> rows(screen, R.id.approvalConfirmOrder) == 5);
        final RecyclerView list = screen.findViewById(R.id.approvalConfirmOrder);
        // Reaching the fifth, last row makes the screen fetch the next page. The count then grows
        // from five to seven.
        row(list, 4);
        waitFor(() -> rows(screen, R.id.approvalConfirmOrder) == 7);

        // Newest first: SO-1003 (cash) is the fifth row.
        View cash = row(list, 4);
        // The newest orders come first, and the cash order sits in the fifth row.
        assertEquals("SO-1003", text(cash, R.id.listNoSO));
        // The replies come after the confirmation is gone: a failed cancel or SPK is told.
        failOnce("/api/orderDibatalkanAgen");
        cash.findViewById(R.id.confirm_order_btn_batalkan).performClick();
        confirm();
        // The failed cancel is told with pesan_dibatalkan_gagal. The same button is then tapped
        // again, and that retry succeeds.
        waitFor(() -> screen.getString(R.string.pesan_dibatalkan_gagal).equals(toast()));
        cash.findViewById(R.id.confirm_order_btn_batalkan).performClick();
        confirm();
        waitFor(() -> "Order SO-1003 dibatalkan".equals(toast()) && "BATAL".equals(order("1003").get("status").getAsString()));
        // The reload may go on to page 2 once its last row is in view, so wait for the rows, not their count.
        waitFor(() -> rows(screen, R.id.approvalConfirmOrder) >= 5 && "SO-1002".equals(text(row(list, 4), R.id.listNoSO)));

        // After the reload SO-1002 has moved into the fifth row, and that row is the one used for
        // the SPK.
        View approved = row(list, 4);
        failOnce("/api/orderDibuatSpkAgen");
        approved.findViewById(R.id.confirm_order_btn_buat_spk).performClick();
        confirm();
        waitFor(() -> screen.getString(R.string.pesan_buat_spk_gagal).equals(toast()));
        approved.findViewById(R.id.confirm_order_btn_buat_spk).performClick();
        confirm();
        waitFor(() -> "SPK SPK-3002 dibuat".equals(toast()) && "SPK".equals(order("1002").get("status").getAsString()));
        waitFor(() -> rows(screen, R.id.approvalConfirmOrder) >= 5 && "SPK-3002".equals(text(row(list, 4), R.id.listNoSpk)));
        View withSpk = row(list, 4);
        assertEquals("SPK-3002", text(withSpk, R.id.listNoSpk));
        // Once an SPK exists, Buat SPK is hidden while Batalkan stays visible.
        assertEquals(View.GONE, withSpk.findViewById(R.id.confirm_order_btn_buat_spk).getVisibility());
        assertEquals(View.VISIBLE, withSpk.findViewById(R.id.confirm_order_btn_batalkan).getVisibility());
    }

    @Test
    public void confirmRowWaitingForLeasingOffersNoAction() throws Exception {
        final ConfirmOrder screen = openFromMain("AG001", "1234", R.id.main_confirm_order, ConfirmOrder.class);
        waitFor(() -> rows(screen, R.id.approvalConfirmOrder) == 5);
        View waiting = row((RecyclerView) screen.findViewById(R.id.approvalConfirmOrder), 0);
        assertEquals("SO-1007", text(waiting, R.id.listNoSO));
        assertEquals(View.GONE, waiting.findViewById(R.id.confirm_order_btn_batalkan).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.confirm_order_btn_buat_spk).getVisibility());
        // An order still waiting for leasing offers no buttons. Its difference field ends with ":
        // -".
        assertTrue(text(waiting, R.id.listSelisih).endsWith(": -"));
    }

    @Test
    public void listsFilterByMonthAndAgent() throws Exception {
        final ConfirmOrder screen = openFromMain("AG001", "1234", R.id.main_confirm_order, ConfirmOrder.class);
        waitFor(() -> rows(screen, R.id.approvalConfirmOrder) == 5);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The year is picked for last month's year before the month. In January, for example, last
        // month is December of the year before.
        pick(screen, R.id.confirm_order_year_spinner, Utilities.getYear(last.get(Calendar.YEAR)));
        Spinner agents = screen.findViewById(R.id.confirm_order_agen_spinner);
        // The agent spinner holds two entries: the agent and one downline agent.
        assertEquals(2, agents.getCount());
        // Month and agent picked at once: only the reply for both shows, not the one for the first.
        ((Spinner) screen.findViewById(R.id.confirm_order_month_spinner)).setSelection(last.get(Calendar.MONTH));
        agents.setSelection(1); // Siti, agent 102
        waitFor(() -> rows(screen, R.id.approvalConfirmOrder) == 1 && screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // The extra pause and idle give a late reply for the earlier selection time to arrive. One
        // row afterwards shows that such a reply did not replace the result for both choices.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(screen, R.id.approvalConfirmOrder));
        View downline = row((RecyclerView) screen.findViewById(R.id.approvalConfirmOrder), 0);
        assertEquals("SO-1012", text(downline, R.id.listNoSO));
        downline.findViewById(R.id.confirm_order_btn_batalkan).performClick();
        confirm();
        waitFor(() -> "Order SO-1012 dibatalkan".equals(toast()) && rows(screen, R.id.approvalConfirmOrder) == 0);
        assertEquals("BATAL", order("1012").get("status").getAsString());
        pick(screen, R.id.confirm_order_agen_spinner, 0);
        // Switching to the first agent for the same month shows that agent's single order,
        // SO-1010.
        assertEquals(1, rows(screen, R.id.approvalConfirmOrder));
        assertEquals("SO-1010", text(row((RecyclerView) screen.findViewById(R.id.approvalConfirmOrder), 0), R.id.listNoSO));
        pick(screen, R.id.confirm_order_agen_spinner, 1);
        pick(screen, R.id.confirm_order_month_spinner, Calendar.getInstance().get(Calendar.MONTH));
        pick(screen, R.id.confirm_order_year_spinner, Utilities.getYear(Calendar.getInstance().get(Calendar.YEAR)));
        waitFor(() -> rows(screen, R.id.approvalConfirmOrder) == 1);
        // The current month and year for agent 102 show only SO-1020.
        assertEquals("SO-1020", text(row((RecyclerView) screen.findViewById(R.id.approvalConfirmOrder), 0), R.id.listNoSO));
    }

    @Test
    public void activeOrderSendsPoThenReloadsAndOpensSpkLetters() throws Exception {
        failOnce("/api/getDownline"); // the agent's own orders still load
        final OrderAktif screen = openFromMain("AG001", "1234", R.id.main_order_aktif, OrderAktif.class);
        waitFor(() -> rows(screen, R.id.orderAktifList) == 2);
        // The second row is the order with an SPK and a leasing.
        View spk = row((RecyclerView) screen.findViewById(R.id.orderAktifList), 1);
        assertEquals("SPK-3004", text(spk, R.id.listNoSpk));
        assertEquals("Leasing Dua Finance", text(spk, R.id.listLeasing));

        spk.findViewById(R.id.listNoPo).performClick();
        // The intent is peeked, not taken, so it can be passed back with the result below.
        Intent toInfoPo = shadowOf(screen).peekNextStartedActivityForResult().intent;
        final InfoPo infoPo = next(screen, InfoPo.class);
        waitFor(() -> toast() != null); // the seeded PO has no image yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(infoPo, R.id.info_po_kirim);
        // Sending without a photo is refused with a warning.
        assertEquals(infoPo.getString(R.string.peringatan_foto_po_harus_diisi), toast());
        tap(infoPo, R.id.info_po_pilih_foto);
        choose(0); // camera
        takePhoto(infoPo, Color.BLACK);
        tap(infoPo, R.id.info_po_kirim);
        waitFor(() -> infoPo.isFinishing());
        // The photo is uploaded under the order's name, po_1004.jpg, and the screen closes with
        // RESULT_OK.
        assertTrue(server.files.get("po_1004.jpg").length > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(infoPo).getResultCode());

        // Feeding InfoPo's result back to the list starts the reload. The list is emptied at once
        // and then refills to two rows.
        shadowOf(screen).receiveResult(toInfoPo, Activity.RESULT_OK, shadowOf(infoPo).getResultIntent());
        assertEquals(0, rows(screen, R.id.orderAktifList)); // cleared for the reload
        waitFor(() -> rows(screen, R.id.orderAktifList) == 2);

        row((RecyclerView) screen.findViewById(R.id.orderAktifList), 1).findViewById(R.id.listNoSpk).performClick();
        final SuratSpk letters = next(screen, SuratSpk.class);
        waitFor(() -> rows(letters, R.id.suratSpkList) == 4);
        // The order has four letters, and the second is its PO.
        assertEquals("PO-1004", text(row((RecyclerView) letters.findViewById(R.id.suratSpkList), 1), R.id.listNoDok));

        // Failed requests are told and stop the progress bars.
        failOnce("/api/getSuratSpk");
        row((RecyclerView) screen.findViewById(R.id.orderAktifList), 1).findViewById(R.id.listNoSpk).performClick();
        final SuratSpk none = next(screen, SuratSpk.class);
        waitFor(() -> none.findViewById(R.id.surat_spk_progress_bar).getVisibility() == View.GONE);
        assertEquals(screen.getString(R.string.galat_order_aktif), toast());
        failRoute("/api/getOrderAktif");
        // This picks the previous month: (month + 11) % 12 turns January (0) into December (11).
        // The change of month starts a load that meets the failing route.
        pick(screen, R.id.order_aktif_month_spinner, (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12);
        assertEquals(screen.getString(R.string.galat_order_aktif), toast());
    }

    @Test
    public void surveyOpensPilihCmoAndSendsTheOrderToTheChosenCmo() throws Exception {
        final OrderClosed screen = openFromMain("AG001", "1234", R.id.main_order_process, OrderClosed.class);
        // The order-process list holds five rows.
        waitFor(() -> rows(screen, R.id.orderClosedList) == 5);
        View waiting = row((RecyclerView) screen.findViewById(R.id.orderClosedList), 0);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.listSurveyOrderProcess).getVisibility());
        // The waiting order offers Survey but not Aju Ulang.
        assertEquals(View.GONE, waiting.findViewById(R.id.listAjuUlangOrderProcess).getVisibility());
        waiting.findViewById(R.id.listSurveyOrderProcess).performClick();
        confirm();
        final PilihCmo cmo = next(screen, PilihCmo.class);
        // The CMO list uses the same list id as the order-process screen and holds two CMOs. The
        // second is Gita.
        waitFor(() -> rows(cmo, R.id.orderClosedList) == 2);
        View gita = row((RecyclerView) cmo.findViewById(R.id.orderClosedList), 1);
        assertEquals("Gita CMO", text(gita, R.id.pilih_cmo_nama_officer));
        // A refused or failed order is told and the screen stays.
        order("1007").addProperty("idLeasing", "12");
        gita.findViewById(R.id.pilih_cmo_kirim_order).performClick();
        confirm();
        // With the order moved to leasing 12, sending it to the CMO is refused. Setting leasing 11
        // back lets the later attempts through.
        waitFor(() -> "Order gagal dikirim ke CMO".equals(toast()));
        order("1007").addProperty("idLeasing", "11");
        failOnce("/api/orderKreditPilihCmo");
        gita.findViewById(R.id.pilih_cmo_kirim_order).performClick();
        confirm();
        waitFor(() -> cmo.getString(R.string.pesan_order_kredit_gagal).equals(toast()));
        // A failed request leaves PilihCmo open for another try.
        assertFalse(cmo.isFinishing());
        gita.findViewById(R.id.pilih_cmo_kirim_order).performClick();
        confirm();
        waitFor(() -> cmo.isFinishing());
        assertEquals("Order dikirim ke Gita CMO", toast());
        assertEquals("C13", order("1007").get("idCmo").getAsString());
        // The successful send closes the screen and records CMO C13 and PIC 501 on the order.
        assertEquals("501", order("1007").get("idPic").getAsString());
    }

    @Test
    public void rejectedOrderIsReappliedForANewCmo() throws Exception {
        failOnce("/api/getDownline"); // the agent's own orders still load
        final OrderClosed screen = openFromMain("AG001", "1234", R.id.main_order_process, OrderClosed.class);
        waitFor(() -> rows(screen, R.id.orderClosedList) == 5);
        View rejected = row((RecyclerView) screen.findViewById(R.id.orderClosedList), 1);
        // The rejected order in the second row offers Aju Ulang instead of Survey.
        assertEquals(View.GONE, rejected.findViewById(R.id.listSurveyOrderProcess).getVisibility());
        failOnce("/api/ajuUlangSO"); // told after the confirmation is gone
        rejected.findViewById(R.id.listAjuUlangOrderProcess).performClick();
        confirm();
        waitFor(() -> screen.getString(R.string.pesan_aju_ulang_gagal).equals(toast()));
        rejected.findViewById(R.id.listAjuUlangOrderProcess).performClick();
        confirm();
        // After the retry succeeds, the test waits for the CMO choice screen to be started.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pilih = shadowOf(screen).getNextStartedActivity();
        assertEquals("1006", pilih.getStringExtra("idProspek"));
        assertEquals("MENUNGGU", order("1006").get("statusApproval").getAsString());
        // Re-applying puts the order back to MENUNGGU and clears its CMO.
        assertEquals("", order("1006").get("idCmo").getAsString());

        failOnce("/api/getPilihCmo");
        // PilihCmo is launched with the intent the list sent, while its CMO request fails. The
        // screen must then hide its progress bar and show galat_pilih_cmo.
        final PilihCmo cmo = launch(PilihCmo.class, pilih);
        waitFor(() -> cmo.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(screen.getString(R.string.galat_pilih_cmo), toast());
        failRoute("/api/getOrderProcess");
        // Picking the previous month reloads the order-process list through the failing route,
        // which shows galat_order_process.
        pick(screen, R.id.order_closed_month_spinner, (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12);
        assertEquals(screen.getString(R.string.galat_order_process), toast());
    }
}
