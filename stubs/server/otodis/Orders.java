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
import java.util.Collections;
import java.util.List;

class Orders {
    /** Rows in one page of a list. */
    static final int PAGE = 5;

    static void register(OtodisServer s) {
        s.route("/api/getDownline", r -> {
            List<JsonElement> agents = new ArrayList<>();
            for (JsonObject a : Accounts.ofDealer(s.rows("agents"), r.str("idDealer"))) {
                JsonObject m = new JsonObject();
                m.addProperty("_default", str(a, "idAgen").equals(r.str("idAgen")));
                m.addProperty("idAgen", str(a, "idAgen"));
                m.addProperty("name", str(a, "name"));
                m.addProperty("noAgen", str(a, "noAgen"));
                agents.add(m);
            }
            return OtodisServer.reply(true, agents.toArray(new JsonElement[0]));
        });
        s.route("/api/getConfirmOrder", r -> list(s, r, "confirm"));
        s.route("/api/getOrderAktif", r -> list(s, r, "aktif"));
        s.route("/api/getOrderProcess", r -> list(s, r, "process"));
        s.route("/api/orderDibatalkanAgen", r -> {
            JsonObject o = ofDownline(s, r, r.str("idSO"));
            if (o == null || str(o, "status").equals("BATAL") || !str(o, "statusSpk").matches("|AKTIF")) {
                return outcome(false, "Order tidak dapat dibatalkan");
            }
            o.addProperty("status", "BATAL");
            if (!str(o, "noSpk").isEmpty()) o.addProperty("statusSpk", "BATAL");
            return outcome(true, "Order " + str(o, "noSO") + " dibatalkan");
        });
        s.route("/api/orderDibuatSpkAgen", r -> {
            JsonObject o = ofCaller(s, r, r.str("idSO"));
            if (o == null || !str(o, "status").equals("BARU")) return outcome(false, "SPK tidak dapat dibuat");
            boolean kredit = str(o, "metodeBeli").equals("KREDIT");
            if (kredit && !str(o, "statusApproval").equals("DISETUJUI")) {
                return outcome(false, "Order belum disetujui leasing");
            }
            String idSpk = "3" + str(o, "idSO").substring(1);
            o.addProperty("status", "SPK");
            o.addProperty("idSpk", idSpk);
            o.addProperty("noSpk", "SPK-" + idSpk);
            o.addProperty("statusSpk", "AKTIF");
            o.addProperty("noPs", "PS-" + idSpk);
            o.addProperty("setor", "0");
            o.addProperty("sisa", kredit ? str(o, "uangMukaDisetujui")
                    : String.valueOf(num(o, "harga") - num(o, "diskon")));
            o.addProperty("sisaProgresif", "0");
            return outcome(true, "SPK " + str(o, "noSpk") + " dibuat");
        });
        s.route("/api/getSuratSpk", r -> {
            JsonObject o = s.find("orders", "noSpk", r.str("noSpk"));
            List<JsonElement> docs = new ArrayList<>();
            if (o != null && str(o, "idDealer").equals(r.str("idDealer"))) {
                String[][] names = {{"SPK", "noSpk"}, {"PO", "noPO"}, {"SIN", "noSin"}, {"BMU", "noBmu"}, {"Surat Jalan", "noSj"}};
                for (String[] n : names) {
                    if (str(o, n[1]).isEmpty()) continue;
                    JsonObject d = new JsonObject();
                    d.addProperty("idProspek", str(o, "idSO"));
                    d.addProperty("namaDokumen", n[0]);
                    d.addProperty("noDokumen", str(o, n[1]));
                    docs.add(d);
                }
            }
            return OtodisServer.reply(o != null, docs.toArray(new JsonElement[0]));
        });
        s.route("/api/ajuUlangSO", r -> {
            JsonObject o = ofCaller(s, r, r.str("idProspek"));
            if (o == null || !str(o, "statusApproval").equals("DITOLAK")) return OtodisServer.reply(false);
            o.addProperty("statusApproval", "MENUNGGU");
            o.addProperty("alasanDitolak", "");
            o.addProperty("idCmo", "");
            JsonObject m = new JsonObject();
            m.addProperty("idSO", str(o, "idSO"));
            m.addProperty("idTipeMotor", str(o, "idTipeMotor"));
            m.addProperty("tenor", str(o, "tenor"));
            return OtodisServer.reply(true, m);
        });
        s.route("/api/getPilihCmo", r -> {
            JsonObject o = order(s, r.str("idProspek"));
            if (o == null || !str(o, "idDealer").equals(r.str("idDealer"))) return OtodisServer.reply(false);
            JsonObject pic = s.find("picLeasing", "idLeasing", str(o, "idLeasing"));
            List<JsonObject> cmos = new ArrayList<>();
            for (JsonElement e : s.rows("cmos")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if (!str(c, "idPartnerBisnis").equals(str(o, "idLeasing"))) continue;
                c.addProperty("idSO", str(o, "idSO"));
                c.addProperty("idPic", pic == null ? "0" : str(pic, "idPic"));
                c.addProperty("idTipeMotor", str(o, "idTipeMotor"));
                c.addProperty("tenor", str(o, "tenor"));
                cmos.add(c);
            }
            return OtodisServer.reply(true, page(cmos, r.num("currentPage"), PAGE));
        });
        s.route("/api/orderKreditPilihCmo", r -> {
            JsonObject o = ofCaller(s, r, r.str("idSO"));
            JsonObject cmo = s.find("cmos", "idCmo", r.str("idCmo"));
            if (o == null || cmo == null || !str(cmo, "idPartnerBisnis").equals(str(o, "idLeasing"))) {
                return outcome(false, "Order gagal dikirim ke CMO");
            }
            o.addProperty("idCmo", r.str("idCmo"));
            o.addProperty("idPic", r.str("idPic"));
            return outcome(true, "Order dikirim ke " + str(cmo, "namaOfficer"));
        });
        s.route("/api/uploadPo", r -> {
            JsonObject o = s.find("orders", "idSpk", r.str("idSpk"));
            if (o == null || !r.parts.containsKey("po")) return outcome(false, "PO gagal dikirim");
            String file = "po_" + str(o, "idSO") + ".jpg";
            s.files.put(file, r.parts.get("po"));
            o.addProperty("imgPo", file);
            if (str(o, "noPO").isEmpty()) o.addProperty("noPO", "PO-" + str(o, "idSO"));
            o.addProperty("statusPo", "OPEN");
            return outcome(true, "PO terkirim");
        });
        s.route("/img/", r -> s.files.get(r.path.substring(r.path.lastIndexOf('/') + 1)));
    }

    /** One page of the caller's orders of the month, as the confirm, active or process list shows them. */
    private static Object list(OtodisServer s, OtodisServer.Request r, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ofAgentInMonth(s, r)) {
            String status = str(o, "status");
            if (kind.equals("confirm") && !status.equals("BATAL")) rows.add(confirmRow(s, o));
            if (kind.equals("aktif") && status.equals("SPK")) rows.add(aktifRow(s, o));
            if (kind.equals("process") && !status.equals("BATAL")) rows.add(processRow(s, o));
        }
        return OtodisServer.reply(true, page(rows, r.num("currentPage"), PAGE));
    }

    private static JsonObject confirmRow(OtodisServer s, JsonObject o) {
        boolean menunggu = str(o, "statusApproval").equals("MENUNGGU");
        String disetujui = str(o, "metodeBeli").equals("KREDIT") ? str(o, "uangMukaDisetujui") : str(o, "uangMuka");
        if (disetujui.isEmpty()) disetujui = "0";
        JsonObject m = row(s, o);
        m.addProperty("statusFlag", menunggu ? "2" : "1");
        m.addProperty("statusApproval", str(o, "metodeBeli") + " " + str(o, "statusApproval")
                + (str(o, "alasanDitolak").isEmpty() ? "" : ": " + str(o, "alasanDitolak")));
        m.addProperty("uangMukaDisetujui", disetujui);
        m.addProperty("selisih", String.valueOf(Long.parseLong(disetujui) - num(o, "uangMuka")));
        m.addProperty("noSpk", str(o, "noSpk"));
        m.addProperty("statusSpk", str(o, "statusSpk"));
        return m;
    }

    /** An active order; the row shows the leasing in namaSupir and the PO link in noTelpSupir. */
    private static JsonObject aktifRow(OtodisServer s, JsonObject o) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"noSpk", "createDate", "idSpk", "noRangka", "noMesin", "noSj", "totalTerima", "metodeBeli"}) {
            m.addProperty(key, str(o, key));
        }
        m.addProperty("idProspek", str(o, "idSO"));
        m.addProperty("name", str(o, "nama"));
        m.addProperty("telp", str(o, "noTelp"));
        m.addProperty("jenisKelamin", str(o, "gender"));
        m.addProperty("tipeMotor", field(s, "motorTypes", "id", str(o, "idTipeMotor"), "name"));
        m.addProperty("totalPembayaran", String.valueOf(num(o, "harga") - num(o, "diskon")));
        m.addProperty("namaSupir", field(s, "partners", "id", str(o, "idLeasing"), "name"));
        m.addProperty("noTelpSupir", poLink(s, o));
        return m;
    }

    private static JsonObject processRow(OtodisServer s, JsonObject o) {
        boolean kredit = str(o, "metodeBeli").equals("KREDIT");
        String approval = str(o, "statusApproval");
        JsonObject cmo = s.find("cmos", "idCmo", str(o, "idCmo"));
        JsonObject m = new JsonObject();
        m.addProperty("idSpk", str(o, "idSpk").isEmpty() ? "0" : str(o, "idSpk"));
        m.addProperty("noSpk", "No SPK: " + str(o, "noSpk"));
        m.addProperty("noSin", "No SIN : " + str(o, "noSin"));
        m.addProperty("noBmu", "BMU     : " + str(o, "noBmu"));
        m.addProperty("noSj", "No SJ   : " + str(o, "noSj"));
        m.addProperty("name", str(o, "nama"));
        m.addProperty("idProspek", str(o, "noSO"));
        m.addProperty("idSO", str(o, "idSO"));
        m.addProperty("metodeBeli", str(o, "metodeBeli"));
        m.addProperty("tenor", str(o, "tenor"));
        m.addProperty("leasing", field(s, "partners", "id", str(o, "idLeasing"), "name"));
        m.addProperty("approvalStatus", "Status : " + (approval.equals("MENUNGGU") ? "AKTIF" : approval));
        m.addProperty("isOrderKredit", kredit ? "1" : "0");
        m.addProperty("isSurvey", kredit && approval.equals("MENUNGGU") && str(o, "idCmo").isEmpty() ? "1" : "0");
        m.addProperty("isAjuUlang", kredit && approval.equals("DITOLAK") ? "1" : "0");
        m.addProperty("tipeMotor", field(s, "motorTypes", "id", str(o, "idTipeMotor"), "name"));
        m.addProperty("idTipeMotor", str(o, "idTipeMotor"));
        m.addProperty("namaCmo", "CMO: " + (cmo == null ? "-" : str(cmo, "namaOfficer")));
        m.addProperty("imgKtpSpk", str(o, "imgKtp"));
        m.addProperty("imgPoSpk", poLink(s, o));
        m.addProperty("dpPo", "DP PO: " + str(o, "uangMukaDisetujui"));
        m.addProperty("idCmo", 0);
        return m;
    }

    /** The address of the order's PO image, or "" while it has none. */
    private static String poLink(OtodisServer s, JsonObject o) {
        return str(o, "imgPo").isEmpty() ? "" : s.url() + "/img/po/" + str(o, "imgPo");
    }

    /** The order, if it is one of the calling agent's at the calling dealer. */
    private static JsonObject ofCaller(OtodisServer s, OtodisServer.Request r, String idSO) {
        JsonObject o = order(s, idSO);
        return o != null && str(o, "idDealer").equals(r.str("idDealer")) && str(o, "idAgen").equals(r.str("idAgen")) ? o : null;
    }

    /** The order, if it is the calling dealer's and placed by one of the agents getDownline lists. */
    private static JsonObject ofDownline(OtodisServer s, OtodisServer.Request r, String idSO) {
        JsonObject o = order(s, idSO);
        if (o == null || !str(o, "idDealer").equals(r.str("idDealer"))) return null;
        for (JsonObject a : Accounts.ofDealer(s.rows("agents"), r.str("idDealer"))) {
            if (str(a, "idAgen").equals(str(o, "idAgen"))) return o;
        }
        return null;
    }

    /** A reply with one outcome entry: status and the text the app shows. */
    static JsonObject outcome(boolean status, String message) {
        JsonObject m = OtodisServer.status(status);
        m.addProperty("message", message);
        return OtodisServer.reply(status, m);
    }

    static long num(JsonObject row, String key) {
        String v = str(row, key);
        return v.isEmpty() ? 0 : Long.parseLong(v);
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
                list.add(o);
            }
        }
        Collections.sort(list, (a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        return list;
    }

    /** Page n (from 1) of the list, limit rows a page. */
    static JsonElement[] page(List<? extends JsonElement> list, int n, int limit) {
        int from = Math.max(0, (n - 1) * limit);
        return from >= list.size() ? new JsonElement[0]
                : list.subList(from, Math.min(list.size(), from + limit)).toArray(new JsonElement[0]);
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
