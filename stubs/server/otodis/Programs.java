/*
 * Part of the backend stand-in (see OtodisServer): the agents' programs and their commission
 * claims, and the change of an agent's PIN.
 *
 * A row in "programs": idProgAgen, idAgen, nameProg, targetUnit, achievementUnit, targetUom,
 * totalKomisi, description (a list of texts), claimed; it runs for "months" months from the first
 * day of the month startMonthsAgo months back. Its state (isClaim) is CLAIMED once claimed, EXPIRED
 * past its end, CLAIM when the target is reached, AKTIF before. A claim is taken only in state
 * CLAIM and credits totalKomisi to the salary part of the agent's wallet (see Wallet).
 */
package otodis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class Programs {
    static void register(OtodisServer s) {
        s.route("/api2/getProgramAgen", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : s.rows("programs")) {
                JsonObject p = e.getAsJsonObject();
                if (!Wallet.str(p, "idAgen").equals(r.str("idAgen"))) continue;
                JsonObject m = p.deepCopy();
                Calendar[] period = period(p);
                SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                m.addProperty("duration", f.format(period[0].getTime()) + " s/d " + f.format(period[1].getTime()));
                m.addProperty("isClaim", state(p));
                list.add(m);
            }
            return OtodisServer.reply(true, Orders.page(list, r.num("page"), r.num("limit")));
        });
        s.route("/api3/saveClaimKomisi", r -> {
            JsonObject p = s.find("programs", "idProgAgen", r.str("idProg"));
            if (p == null || !Wallet.str(p, "idAgen").equals(r.str("idAgen")) || !state(p).equals("CLAIM")) {
                return OtodisServer.reply(false, new JsonPrimitive("Program belum bisa diklaim"));
            }
            p.addProperty("claimed", true);
            Wallet.add(s, r.str("idAgen"), "1", Wallet.num(p, "totalKomisi"), "KLAIM KOMISI " + Wallet.str(p, "nameProg"));
            return OtodisServer.reply(true, new JsonPrimitive("Komisi berhasil diklaim"));
        });
        s.route("/api/changePin", r -> {
            JsonObject agent = s.find("agents", "idAgen", r.str("idAgen"));
            if (agent == null || !Wallet.str(agent, "idDealer").equals(r.str("idDealer"))
                    || !Wallet.str(agent, "pin").equals(r.str("currentPin"))) {
                return OtodisServer.reply(false, new JsonPrimitive("PIN saat ini salah"));
            }
            agent.addProperty("pin", r.str("newPin"));
            return OtodisServer.reply(true, new JsonPrimitive("PIN berhasil diubah"));
        });
    }

    /** The first and the last day of the program. */
    private static Calendar[] period(JsonObject p) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -p.get("startMonthsAgo").getAsInt());
        start.set(Calendar.DAY_OF_MONTH, 1);
        for (int field : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) {
            start.set(field, 0);
        }
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, p.get("months").getAsInt());
        end.add(Calendar.MILLISECOND, -1);
        return new Calendar[]{start, end};
    }

    private static String state(JsonObject p) {
        if (p.get("claimed").getAsBoolean()) return "CLAIMED";
        if (Calendar.getInstance().after(period(p)[1])) return "EXPIRED";
        return p.get("achievementUnit").getAsInt() >= p.get("targetUnit").getAsInt() ? "CLAIM" : "AKTIF";
    }
}
