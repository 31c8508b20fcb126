/*
 * Robolectric tests of the wallet screen (Dompet), its fund transfer, paying SPKs from the wallet,
 * and settlement info, each reached by logging in and tapping a button on Main. Each flow is
 * checked on screen, through texts, toasts and finishing activities, and against the server's
 * walletTrx rows, read through lastTrx. Refusals are tested on both sides: an amount the screen
 * itself rejects gets a toast at once, while an amount the server rejects comes from rows changed
 * on the server after the screen loaded. List screens are driven through pick(), which waits for
 * each reload so spinner requests go out in order.
 */
package calvitro.amarta;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import calvitro.amarta.activities.BayarDompetAgenAmarta;
import calvitro.amarta.activities.BayarSpk;
import calvitro.amarta.activities.Dompet;
import calvitro.amarta.activities.InfoPelunasan;
import calvitro.amarta.activities.TransferDana;
import calvitro.amarta.utilities.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying SPKs from the wallet, settlement info, the wallet and its transfers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class WalletTest extends Screens {
    /**
     * Used to resolve the app's string resources for toast comparisons.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The newest walletTrx row; with no rows, size() - 1 is -1 and the get fails.
     */
    private JsonObject lastTrx() {
        JsonArray trx = server.rows("walletTrx");
        return trx.get(trx.size() - 1).getAsJsonObject();
    }

    private Dompet dompet(String noAgen, String pin) throws Exception {
        return openFromMain(noAgen, pin, R.id.main_dompet, Dompet.class);
    }

    /**
     * Waits for both the available balance and the head-marketing name, because the tests read
     * both at once.
     */
    private TransferDana transfer(Dompet dompet) throws Exception {
        tap(dompet, R.id.btnTransferDana);
        final TransferDana transfer = next(dompet, TransferDana.class);
        waitFor(() -> text(transfer, R.id.tvSaldoTersedia).length() > 0 && text(transfer, R.id.tvHeadMarketing).length() > 0);
        return transfer;
    }

    @Test
    public void walletShowsBalancesAndDetailAndATransferLowersIt() throws Exception {
        final Dompet dompet = dompet("AG001", "1234");
        // The current balance, 4,300,000, is the salary part 1,800,000 plus the discount part
        // 2,500,000, and the list holds six transactions.
        waitFor(() -> text(dompet, R.id.jmlSaldoSaatIni).equals("4,300,000") && rows(dompet, R.id.dompatTransaksi) == 6);
        assertEquals("1,800,000", text(dompet, R.id.jmlSaldoGaji));
        assertEquals("2,500,000", text(dompet, R.id.jmlSaldoDiskon));
        View newest = row(dompet, R.id.dompatTransaksi, "2025-12-15 11:00:00");
        // The newest row shows its amount, 300,000, then the running balance, 4,300,000, which
        // equals the current balance.
        assertTrue(texts(newest).contains("300,000\n4,300,000"));
        newest.findViewById(R.id.listNominal).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Keterangan: INSENTIF AKHIR TAHUN"));
        // Dismissed so the detail dialog does not cover the transfer screen opened next.
        detail.dismiss();

        final TransferDana transfer = transfer(dompet);
        assertEquals("Siti Aminah", text(transfer, R.id.tvHeadMarketing));
        // Only the salary part, 1,800,000, is offered for transfer, not the 4,300,000 total.
        assertEquals("1,800,000", text(transfer, R.id.tvSaldoTersedia));
        // 99,999 is one short of the 100,000 minimum, so the screen refuses it without a request.
        type(transfer, R.id.etJumlahTransfer, "99999");
        tap(transfer, R.id.btnTransferDana);
        assertEquals(context.getString(R.string.minimal_pembayaran_100rb), toast());
        type(transfer, R.id.etJumlahTransfer, "500000");
        assertEquals("500,000", text(transfer, R.id.formatedNumber));
        tap(transfer, R.id.btnTransferDana);
        waitFor(() -> transfer.isFinishing());
        assertEquals(context.getString(R.string.transfer_dana_berhasil), toast());
        // 4,300,000 less the 500,000 transfer leaves 3,800,000, shown after the wallet screen
        // reloads.
        waitFor(() -> text(dompet, R.id.jmlSaldoSaatIni).equals("3,800,000"));
        // The credit row goes to agent id 102, the receiving head marketing, not the sender, whose
        // id is 101.
        assertEquals("102", lastTrx().get("idAgen").getAsString());
        assertEquals("500000", lastTrx().get("amount").getAsString());
    }

    @Test
    @Config(qualifiers = "h480dp")
    public void theDetailOutlivesARecreateAndAReloadEmptiesTheListAtOnce() throws Exception {
        Main main = loginAgent("AG001", "1234");
        tap(main, R.id.main_dompet);
        ActivityController<Dompet> screen = Robolectric.buildActivity(Dompet.class, shadowOf(main).getNextStartedActivity()).setup();
        // At least five rows are enough here, because the short screen does not lay out every row.
        waitFor(() -> rows(screen.get(), R.id.dompatTransaksi) >= 5);
        row(screen.get(), R.id.dompatTransaksi, "2025-12-15 11:00:00").findViewById(R.id.listNominal).performClick();
        // The screen is recreated while the detail dialog is open, so the dialog must come back on
        // the new activity.
        screen.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Keterangan: INSENTIF AKHIR TAHUN"));

        final Dompet dompet = screen.get();
        waitFor(() -> rows(dompet, R.id.dompatTransaksi) >= 5);
        // The scroll comes right after the reload and reaches a list the reload has already
        // emptied; the test then waits for it to fill again.
        dompet.reloadRecycler();
        ((RecyclerView) dompet.findViewById(R.id.dompatTransaksi)).scrollBy(0, 3000);
        waitFor(() -> rows(dompet, R.id.dompatTransaksi) >= 5);
    }

    @Test
    public void transferChecksTheBalanceOnScreenAndTheServerRefusesWhatIsGone() throws Exception {
        final TransferDana transfer = transfer(dompet("AG001", "1234"));
        // 1,800,001 is one more than the 1,800,000 available, so the screen refuses it.
        type(transfer, R.id.etJumlahTransfer, "1800001");
        tap(transfer, R.id.btnTransferDana);
        assertEquals(context.getString(R.string.jumlah_melebihi_saldo_tersedia), toast());

        // The salary part is spent elsewhere after the screen loaded its balance.
        JsonObject spent = new JsonObject();
        spent.addProperty("idAgen", "101");
        spent.addProperty("type", "1");
        spent.addProperty("amount", "-1500000");
        server.rows("walletTrx").add(spent);
        type(transfer, R.id.etJumlahTransfer, "500000");
        tap(transfer, R.id.btnTransferDana);
        waitFor(() -> "Saldo tidak mencukupi".equals(toast()));
        assertFalse(transfer.isFinishing());
        // The newest row is still the injected one, so the refused transfer wrote nothing.
        assertEquals("-1500000", lastTrx().get("amount").getAsString());
    }

    @Test
    public void headMarketingCannotTransferToItself() throws Exception {
        // AG002 is logged in, and its head marketing is itself.
        final TransferDana transfer = transfer(dompet("AG002", "5678"));
        int toasts = ShadowToast.shownToastCount(), rows = server.rows("walletTrx").size();
        type(transfer, R.id.etJumlahTransfer, "100000");
        tap(transfer, R.id.btnTransferDana);
        // The sleep gives a request time to go out; none may be sent, no toast may be shown and no
        // row may be written.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(rows, server.rows("walletTrx").size());
    }

    /**
     * The button chooses the payment kind: the plain pay button, pay via salary, or the PS
     * (progressive) part.
     */
    private BayarDompetAgenAmarta pay(BayarSpk list, String noSpk, int button) {
        row(list, R.id.bayarSpkList, noSpk).findViewById(button).performClick();
        return next(list, BayarDompetAgenAmarta.class);
    }

    private BayarSpk bayarSpk() throws Exception {
        final BayarSpk list = openFromMain("AG001", "1234", R.id.main_bayar_spk, BayarSpk.class);
        // Two SPKs are listed for AG001 in the current month.
        waitFor(() -> rows(list, R.id.bayarSpkList) == 2);
        return list;
    }

    @Test
    public void payingAnSpkFromItsRowLowersWhatIsLeft() throws Exception {
        final BayarSpk list = bayarSpk();
        assertTrue(texts(row(list, R.id.bayarSpkList, "SPK-3004")).contains("5,500,000"));
        final BayarDompetAgenAmarta pay = pay(list, "SPK-3004", R.id.btnBayarSpk);
        assertEquals("Sisa: 5,500,000", text(pay, R.id.tvSisaBayar));
        type(pay, R.id.etJumlahBayar, "1000000");
        tap(pay, R.id.btnBayarDompet);
        waitFor(() -> pay.isFinishing());
        assertEquals(context.getString(R.string.pembayaran_berhasil), toast());
        // 5,500,000 less the 1,000,000 paid leaves 4,500,000 on the reloaded row.
        waitFor(() -> rows(list, R.id.bayarSpkList) == 2 && texts(row(list, R.id.bayarSpkList, "SPK-3004")).contains("4,500,000"));
        assertEquals("-1000000", lastTrx().get("amount").getAsString());
        // SPK payments are written as type 2 with a negative amount, while the salary row injected
        // in the transfer test is type 1.
        assertEquals("2", lastTrx().get("type").getAsString());
    }

    @Test
    public void payChecksTheRemainderOnScreenAndTheWalletOnTheServerAndPsPaysTheProgressivePart() throws Exception {
        final BayarSpk list = bayarSpk();
        final BayarDompetAgenAmarta gaji = pay(list, "SPK-3004", R.id.btnBayarSpkViaGaji);
        // 5,500,001 is over the 5,500,000 remainder, so the screen refuses it.
        type(gaji, R.id.etJumlahBayar, "5500001");
        tap(gaji, R.id.btnBayarDompet);
        assertEquals(context.getString(R.string.jumlah_melebihi_sisa), toast());
        // 1,800,001 is within the remainder but one over the 1,800,000 salary balance, so only the
        // server can refuse it.
        type(gaji, R.id.etJumlahBayar, "1800001");
        tap(gaji, R.id.btnBayarDompet);
        waitFor(() -> "Saldo dompet tidak mencukupi".equals(toast()));
        assertFalse(gaji.isFinishing());

        final BayarDompetAgenAmarta ps = pay(list, "SPK-3004", R.id.btnBayarPs);
        // The progressive part has its own 500,000 remainder, separate from the SPK's 5,500,000.
        assertEquals("Sisa: 500,000", text(ps, R.id.tvSisaBayar));
        type(ps, R.id.etJumlahBayar, "500000");
        tap(ps, R.id.btnBayarDompet);
        waitFor(() -> ps.isFinishing());
        waitFor(() -> rows(list, R.id.bayarSpkList) == 2
                && !row(list, R.id.bayarSpkList, "SPK-3004").findViewById(R.id.btnBayarPs).isShown());
        // Paying the progressive part hides its button but leaves the main remainder at 5,500,000.
        assertTrue(texts(row(list, R.id.bayarSpkList, "SPK-3004")).contains("5,500,000"));

        failRoute("/api/showBayarSpk");
        // Picks the previous month: for January (0), (0 + 11) % 12 = 11, December; for May (4), 15
        // % 12 = 3, April.
        pick(list, R.id.bayar_spk_month_spinner, (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12);
        // pick() waits until the progress bar hides, so the error toast is already shown when this
        // runs.
        assertEquals(context.getString(R.string.galat_order_process), toast());
    }

    @Test
    public void settlementInfoShowsTheChosenMonth() throws Exception {
        final InfoPelunasan info = openFromMain("AG001", "1234", R.id.main_info_pelunasan, InfoPelunasan.class);
        waitFor(() -> rows(info, R.id.infoPelunasanList) == 1);
        assertTrue(texts(info.findViewById(R.id.infoPelunasanList)).contains("KTR-1004"));

        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        // The year is picked before the month so that, across a January boundary, the month
        // request carries the earlier year.
        pick(info, R.id.info_pelunasan_year_spinner, Utilities.getYear(before.get(Calendar.YEAR)));
        pick(info, R.id.info_pelunasan_month_spinner, before.get(Calendar.MONTH));
        waitFor(() -> texts(info.findViewById(R.id.infoPelunasanList)).contains("KTR-1012"));
        assertEquals(1, rows(info, R.id.infoPelunasanList));
        // The previous month's single row includes the total 19870000.
        assertTrue(texts(info.findViewById(R.id.infoPelunasanList)).contains("19870000 (TOTAL)"));

        // A failed page is told.
        failRoute("/api/getInfoPelunasan");
        // failRoute keeps failing for the rest of the test, so this pick of the current month must
        // show the error toast.
        pick(info, R.id.info_pelunasan_month_spinner, Calendar.getInstance().get(Calendar.MONTH));
        assertEquals(context.getString(R.string.galat_order_aktif), toast());
    }
}
