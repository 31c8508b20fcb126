/*
 * Part of the backend stand-in (see OtodisServer): the dealers' leads (peluang). A row in "leads":
 * idLeads, noLeads, idDealer, idAgen ("" while open), nama, telp, idTipeMotor, idWarna, uangMuka,
 * harga, metodeBeli ("KREDIT" or "TUNAI"), status: "OPEN" (offered to the dealer's agents),
 * "TAKEN" (by agent idAgen), "GAGAL" (failed) or "ORDERED" (an order was sent for it).
 * The list holds the caller dealer's open leads and the caller agent's taken ones; an agent takes
 * an open lead of the dealer, and marks failed only a lead the agent has taken.
 */
package otodis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Leads {
    static void register(OtodisServer s) {
        s.route("/api/getPeluang", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : s.rows("leads")) {
                JsonObject l = e.getAsJsonObject();
                if (open(l, r) || taken(l, r)) list.add(row(s, l));
            }
            return OtodisServer.reply(true, list.toArray(new JsonElement[0]));
        });
        s.route("/api/ambilPeluang", r -> {
            JsonObject l = s.find("leads", "idLeads", r.str("idLeads"));
            if (l == null || !open(l, r)) return Orders.outcome(false, "Peluang sudah tidak tersedia");
            l.addProperty("status", "TAKEN");
            l.addProperty("idAgen", r.str("idAgen"));
            return Orders.outcome(true, "Peluang " + Orders.str(l, "noLeads") + " diambil");
        });
        s.route("/api/gagalPeluang", r -> {
            JsonObject l = s.find("leads", "idLeads", r.str("idLeads"));
            if (l == null || !taken(l, r)) return Orders.outcome(false, "Peluang tidak dapat digagalkan");
            l.addProperty("status", "GAGAL");
            return Orders.outcome(true, "Peluang " + Orders.str(l, "noLeads") + " gagal");
        });
    }

    private static boolean open(JsonObject l, OtodisServer.Request r) {
        return Orders.str(l, "status").equals("OPEN") && Orders.str(l, "idDealer").equals(r.str("idDealer"));
    }

    private static boolean taken(JsonObject l, OtodisServer.Request r) {
        return Orders.str(l, "status").equals("TAKEN") && Orders.str(l, "idDealer").equals(r.str("idDealer"))
                && Orders.str(l, "idAgen").equals(r.str("idAgen"));
    }

    /** The lead as the app's PeluangPojo reads it. */
    private static JsonObject row(OtodisServer s, JsonObject l) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"idLeads", "noLeads", "idDealer", "idAgen", "nama", "telp", "uangMuka", "harga", "metodeBeli"}) {
            m.addProperty(key, Orders.str(l, key));
        }
        boolean taken = Orders.str(l, "status").equals("TAKEN");
        m.addProperty("status", taken ? "Diterima" : "Penawaran");
        m.addProperty("isBuatSO", taken);
        m.addProperty("tipeMotor", Orders.field(s, "motorTypes", "id", Orders.str(l, "idTipeMotor"), "name"));
        m.addProperty("warnaMotor", Orders.field(s, "colours", "id", Orders.str(l, "idWarna"), "name"));
        return m;
    }
}
