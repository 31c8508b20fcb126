/*
 * Robolectric tests for agent AG001's leads screen. They cover taking a lead, marking one failed,
 * the race where another agent took the lead first, and the checks on Buat SO. leads() logs in and
 * keeps Main in a field, so reopen can start the leads screen again from the same Main. A test
 * reopens the screen when it needs a fresh activity. Each action taps a row button, confirms the
 * dialog, then waits for the toast and the row count, and reads the lead records on the server.
 */
package calvitro.amarta;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calvitro.amarta.activities.Peluang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leads: take, mark failed, and Buat SO gated by the app version and the terms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp") // tall enough to lay out every row of the list
public class LeadsTest extends Screens {

    /** Agent 101 of dealer 1 opens the leads from Main: two open leads and the two the agent took. */
    private Main main;

    private Peluang leads() throws Exception {
        // Main is kept because reopen starts the leads screen from it again.
        main = loginAgent("AG001", "1234");
        return reopen();
    }

    private Peluang reopen() throws Exception {
        tap(main, R.id.main_peluang);
        final Peluang p = next(main, Peluang.class);
        // Waits for exactly four rows, so reopen only works while the list still holds four leads.
        waitFor(() -> rows(p, R.id.peluangList) == 4);
        return p;
    }

    private static void tapIn(Peluang p, String noLeads, int button) {
        row(p, R.id.peluangList, noLeads).findViewById(button).performClick();
        // Idles the main looper so that the toast, dialog or activity start caused by the button
        // is in place before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject lead(String id) {
        // Server records are keyed by idLeads. The tests pair the shown number LD-0041 with the
        // record id 41.
        return server.find("leads", "idLeads", id);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void takeALeadAndMarkAnotherFailed() throws Exception {
        final Peluang p = leads();
        String open = texts(row(p, R.id.peluangList, "LD-0041"));
        for (String s : new String[]{"Penawaran", "xxx", "Vario 125", "Putih", "4000000", "23000000", "Ambil"}) {
            assertTrue(s, open.contains(s));
        }
        // An open lead hides the customer's name and the Buat SO button until an agent takes it.
        assertFalse(open.contains("Rudi Hartono") || open.contains("Buat SO"));

        tapIn(p, "LD-0041", R.id.ambilBtn);
        confirm();
        // A taken lead stays in the list, so the count stays at four. Its row now shows the
        // contact details and the Buat SO and Gagal buttons.
        waitFor(() -> "Peluang LD-0041 diambil".equals(toast()) && rows(p, R.id.peluangList) == 4);
        String taken = texts(row(p, R.id.peluangList, "LD-0041"));
        for (String s : new String[]{"Diterima", "Rudi Hartono", "081355550041", "Buat SO", "Gagal"}) {
            assertTrue(s, taken.contains(s));
        }
        assertEquals("TAKEN", lead("41").get("status").getAsString());
        // The server marks lead 41 as TAKEN by agent 101.
        assertEquals("101", lead("41").get("idAgen").getAsString());

        tapIn(p, "LD-0044", R.id.gagalBtn);
        confirm();
        // A failed lead is dropped from the list, bringing the count from four to three.
        waitFor(() -> "Peluang LD-0044 gagal".equals(toast()) && rows(p, R.id.peluangList) == 3);
        assertFalse(texts(p.findViewById(R.id.peluangList)).contains("LD-0044"));
        assertEquals("GAGAL", lead("44").get("status").getAsString());
    }

    @Test
    public void buatSoWithTheTermsTickedOpensTheWizardWithTheLeadAndClosesTheList() throws Exception {
        Peluang p = leads();
        tap(p, R.id.peluang_term);
        tapIn(p, "LD-0043", R.id.buatSoBtn);

        Intent wizard = shadowOf(p).getNextStartedActivity();
        assertEquals(OrderBaru.class.getName(), wizard.getComponent().getClassName());
        assertFalse(wizard.getBooleanExtra("isOrderKredit", true)); // credit without mandatory pooling
        assertEquals("KREDIT", wizard.getStringExtra("metodeBeli"));
        assertTrue(wizard.getBooleanExtra("isFromPeluang", false));
        assertEquals("43", wizard.getStringExtra("idLead"));
        assertEquals("Agus Salim", wizard.getStringExtra("nama"));
        assertEquals("081355550043", wizard.getStringExtra("phone"));
        // Starting the wizard also closes the leads list.
        assertTrue(p.isFinishing());
    }

    @Test
    public void buatSoWithoutTheTermsShowsTheWarningAndTheTickIsKeptUntilUnticked() throws Exception {
        Peluang p = leads();
        tapIn(p, "LD-0043", R.id.buatSoBtn);
        assertEquals(string(R.string.tolong_centang_term), toast());
        // Without the ticked terms, no activity starts and the list stays open.
        assertNull(shadowOf(p).getNextStartedActivity());
        assertFalse(p.isFinishing());

        tap(p, R.id.peluang_term);
        // Finishing first makes the check below read the tick from a new activity instance.
        p.finish();
        p = reopen();
        CheckBox term = p.findViewById(R.id.peluang_term);
        // The tick is still set on the new screen. Unticking it brings back the warning below.
        assertTrue(term.isChecked());
        term.performClick();
        tapIn(p, "LD-0043", R.id.buatSoBtn);
        assertEquals(string(R.string.tolong_centang_term), toast());
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void buatSoWithAnOtherAppVersionAsksForAnUpdate() throws Exception {
        // The server's version is set to differ from the app's, so Buat SO is refused with the
        // update toast even though the terms are ticked.
        server.db.addProperty("version", "4.2.0");
        Peluang p = leads();
        tap(p, R.id.peluang_term);
        tapIn(p, "LD-0043", R.id.buatSoBtn);
        assertEquals(string(R.string.tolong_update_app), toast());
        assertNull(shadowOf(p).getNextStartedActivity());
        assertFalse(p.isFinishing());
    }

    @Test
    public void takingALeadAnotherAgentTookMeanwhileIsRefusedAndTheListDropsIt() throws Exception {
        final Peluang p = leads();
        lead("42").addProperty("status", "TAKEN");
        // The server changes after the list has loaded, so the row still offers Ambil when it is
        // tapped.
        lead("42").addProperty("idAgen", "102");
        tapIn(p, "LD-0042", R.id.ambilBtn);
        confirm();
        waitFor(() -> "Peluang sudah tidak tersedia".equals(toast()) && rows(p, R.id.peluangList) == 3);
        assertFalse(texts(p.findViewById(R.id.peluangList)).contains("LD-0042"));
        // The refused take leaves the other agent as the owner of lead 42.
        assertEquals("102", lead("42").get("idAgen").getAsString());
    }
}
