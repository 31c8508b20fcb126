/*
 * Part of the backend stand-in (see OtodisServer): the sales orders (SO) and what is made of them
 * (SPK, PO, delivery, settlement), and the CMOs of each leasing.
 *
 * An order row in "orders" holds (a missing key reads as ""):
 *   idSO (also the prospect id), noSO, idDealer, idAgen, createDate "yyyy-MM-dd HH:mm:ss";
 *   the customer: nama, noKtp, noTelp, tglLahir, alamat, gender ("1" pria, "2" wanita),
 *   statusPerkawinan, and the vehicle owner namaSpk; imgKtp (a file name in OtodisServer.files);
 *   the motor: idTipeMotor, idWarna, harga (the OTR price);
 *   the payment: metodeBeli ("KREDIT" or "TUNAI"), idLeasing, tenor, uangMuka, diskon, promo;
 *   status: "BARU" (waits for the agent), "SPK" (an SPK was made) or "BATAL" (cancelled);
 *   the leasing's decision on a credit order: statusApproval "MENUNGGU", "DISETUJUI" or "DITOLAK",
 *   uangMukaDisetujui, pokok, angsuran, komisi, alasanDitolak, idPic, and the chosen CMO idCmo;
 *   the SPK: idSpk, noSpk, statusSpk ("AKTIF" or "BATAL"), noPs, and its payments setor, sisa,
 *   sisaProgresif; the PO: noPO, imgPo (a file name), statusPo ("OPEN" or "BATAL");
 *   delivery: noSin, noBmu, noSj, noRangka, noMesin, namaSupir, noTelpSupir, totalTerima;
 *   settlement: noKontrak, PK, PP, tglTagih, tglKliring, tglLunas.
 * In the seed an order gives monthsAgo and day instead of createDate, so that it falls in the
 * current month (or an earlier one) whenever the server starts.
 */
package otodis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class Orders {
    /** Rows in one page of a list. */
    static final int PAGE = 5;

    static void register(OtodisServer s) {
    }

    /** Gives each seeded order its createDate, counted back from today. */
    static void dateSeed(OtodisServer s) {
        for (JsonElement e : s.rows("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("createDate")) continue;
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -o.get("monthsAgo").getAsInt());
            c.set(Calendar.DAY_OF_MONTH, o.get("day").getAsInt());
            o.addProperty("createDate", String.format("%tF 10:%02d:00", c, o.get("day").getAsInt()));
        }
    }

    static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The dealer's orders of one agent made in the request's month and year, newest first. */
    static List<JsonObject> ofAgentInMonth(OtodisServer s, OtodisServer.Request r) {
        String month = String.format("%04d-%02d", r.num("year"), r.num("month"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.rows("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "idDealer").equals(r.str("idDealer")) && str(o, "idAgen").equals(r.str("idAgen"))
                    && str(o, "createDate").startsWith(month)) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** Page n (from 1) of the list. */
    static <T> List<T> page(List<T> list, int n) {
        int from = Math.max(0, (n - 1) * PAGE);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    /**
     * The columns the order lists share (number, date, agent, customer, CMO, motor, price, down
     * payment and tenor), under the list pojos' names.
     */
    static JsonObject row(OtodisServer s, JsonObject o) {
        JsonObject r = new JsonObject();
        for (String[] k : new String[][]{{"idSO", "idSO"}, {"no", "noSO"}, {"waktuSkrg", "createDate"},
                {"noKtp", "noKtp"}, {"namaKtp", "nama"}, {"tglLahir", "tglLahir"}, {"alamat", "alamat"},
                {"harga", "harga"}, {"noTelpKonsumen", "noTelp"}, {"uangMuka", "uangMuka"}, {"tenor", "tenor"}}) {
            r.addProperty(k[0], str(o, k[1]));
        }
        r.addProperty("namaAgen", field(s, "agents", "idAgen", str(o, "idAgen"), "name"));
        r.addProperty("namaCMO", field(s, "cmos", "idCmo", str(o, "idCmo"), "namaOfficer"));
        r.addProperty("noTelpCMO", field(s, "cmos", "idCmo", str(o, "idCmo"), "noTelp"));
        r.addProperty("tipeMotor", field(s, "motorTypes", "id", str(o, "idTipeMotor"), "name"));
        r.addProperty("genderStatusPernikahan", (str(o, "gender").equals("1") ? "Pria" : "Wanita") + ", "
                + str(o, "statusPerkawinan"));
        return r;
    }

    /** A field of the row of that kind whose key holds the value, or "". */
    static String field(OtodisServer s, String kind, String key, String value, String field) {
        JsonObject row = s.find(kind, key, value);
        return row == null ? "" : str(row, field);
    }

    static JsonObject order(OtodisServer s, String idSO) {
        return s.find("orders", "idSO", idSO);
    }
}
