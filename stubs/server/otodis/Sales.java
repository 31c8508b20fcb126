/*
 * Part of the backend stand-in (see OtodisServer): what the new-order wizard looks up (customers
 * and vehicle-letter holders by KTP number, motor types, colours, stock, leasings, promo codes (per
 * dealer, method, leasing, motor type and tenor; an empty one fits all) with the PIC addresses,
 * provinces) and the order it sends, stored as a new SO.
 */
package otodis;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class Sales {
    static void register(OtodisServer s) {
        s.route("/api/showCustomer", r -> s.find("customers", "noKtp", r.str("noKtp")));
        s.route("/api/showSuratKendaraan", r -> s.find("suratKendaraan", "noKtp", r.str("noKtp")));
        s.route("/api/getTypeOfMotor", r -> OtodisServer.reply(true,
                Accounts.ofDealer(s.rows("motorTypes"), r.str("idDealer")).toArray(new JsonElement[0])));
        s.route("/api/getLeasing", r -> OtodisServer.reply(true,
                Accounts.ofDealer(s.rows("partners"), r.str("idDealer")).toArray(new JsonElement[0])));
        s.route("/api/getStock", r -> {
            JsonObject stock = new JsonObject();
            stock.addProperty("qty", "0");
            stock.addProperty("lokasi", "");
            for (JsonElement e : s.rows("stock")) {
                JsonObject row = e.getAsJsonObject();
                if (Orders.str(row, "idDealer").equals(r.str("idDealer")) && Orders.str(row, "idTipeMotor").equals(r.str("idTipeMotor"))
                        && Orders.str(row, "idWarna").equals(r.str("idWarna"))) {
                    stock.addProperty("qty", row.get("qty").getAsInt() > 0 ? "1" : "0");
                    stock.addProperty("lokasi", Orders.str(row, "lokasi"));
                }
            }
            return OtodisServer.reply(true, stock);
        });
        s.route("/api/getKodePromo", r -> {
            List<JsonElement> m = new ArrayList<>();
            for (JsonElement e : s.rows("promos")) {
                JsonObject p = e.getAsJsonObject();
                if (Orders.str(p, "idDealer").equals(r.str("idDealer")) && Orders.str(p, "metodeBeli").equals(r.str("metodeBeli"))
                        && Orders.str(p, "idPartnerBisnis").matches("|" + r.str("idPartnerBisnis"))
                        && Orders.str(p, "idTipeMotor").matches("|" + r.str("idTipeMotor"))
                        && Orders.str(p, "tenor").matches("|" + r.str("tenor"))) {
                    m.add(p);
                }
            }
            if (r.body.has("isWithPicLeasing") && r.body.get("isWithPicLeasing").getAsBoolean()) {
                // Packed as the app reads it: N, the N promos, M, the M PICs (id in nilaiDiskon).
                List<JsonElement> pics = new ArrayList<>();
                for (JsonElement e : s.rows("picLeasing")) {
                    JsonObject pic = e.getAsJsonObject();
                    if (!Orders.str(pic, "idLeasing").equals(r.str("idPartnerBisnis"))) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("nilaiDiskon", pic.get("idPic").getAsInt());
                    row.addProperty("name", Orders.str(pic, "name"));
                    row.addProperty("value", Orders.str(pic, "address"));
                    pics.add(row);
                }
                m.add(0, count(m.size()));
                m.add(count(pics.size()));
                m.addAll(pics);
            }
            return OtodisServer.reply(true, m.toArray(new JsonElement[0]));
        });
        s.route("/source/provinsi", r -> source(s, "provinces"));
        s.route("/source/warnaMotor", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.rows("colours")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("id_warna_motor", Orders.str(c, "id"));
                row.addProperty("nama_warna", Orders.str(c, "name"));
                row.addProperty("id_tipe_motor", Orders.str(c, "idTipeMotor"));
                rows.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("message", rows);
            return o;
        });
        s.route("/api/kirimOrder", r -> kirimOrder(s, r));
    }

    private static JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("value", String.valueOf(n));
        return o;
    }

    static JsonObject source(OtodisServer s, String kind) {
        JsonObject o = new JsonObject();
        o.add("message", s.rows(kind));
        return o;
    }

    /** Stores the sent order and its photos as a new SO of the chosen agent; its lead is then ordered. */
    private static Object kirimOrder(OtodisServer s, OtodisServer.Request r) {
        JsonObject in = r.body;
        if (Orders.str(in, "nama").isEmpty() || Orders.str(in, "noKtp").isEmpty() || s.find("agents", "idAgen", Orders.str(in, "idAgen")) == null) {
            return Orders.outcome(false, "Data order tidak lengkap");
        }
        int id = 1000;
        for (JsonElement e : s.rows("orders")) id = Math.max(id, e.getAsJsonObject().get("idSO").getAsInt());
        String idSO = String.valueOf(id + 1);
        boolean kredit = Orders.str(in, "metodeBeli").equals("KREDIT");
        long otr = in.get("otr").getAsLong();
        long diskon = (long) in.get(kredit ? "diskon" : "diskonTunai").getAsDouble();
        long pencairan = (long) in.get("totalPencairan").getAsDouble();
        JsonObject o = new JsonObject();
        o.addProperty("idSO", idSO);
        o.addProperty("noSO", "SO-" + idSO);
        o.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        for (String key : new String[]{"idDealer", "idAgen", "nama", "noKtp", "noTelp", "tglLahir", "alamat", "gender",
                "statusPerkawinan", "namaSpk", "agama", "agamaSpk", "idTipeMotor", "idWarna", "metodeBeli", "idPic", "noKontrak"}) {
            o.addProperty(key, Orders.str(in, key));
        }
        o.addProperty("harga", String.valueOf(otr));
        o.addProperty("diskon", String.valueOf(diskon));
        o.addProperty("biayaTambahan", String.valueOf((long) in.get(kredit ? "biayaTambahan" : "biayaTambahanTunai").getAsDouble()));
        o.addProperty("idLeasing", kredit ? Orders.str(in, "idLeasing") : "");
        o.addProperty("tenor", kredit ? Orders.str(in, "tenor") : "0");
        o.addProperty("promo", Orders.str(in, kredit ? "kodePromoKredit" : "kodePromoTunai"));
        // A pooled credit order asks the down payment in the disbursement field.
        o.addProperty("uangMuka", String.valueOf(kredit && !in.get("isOrderKredit").getAsBoolean()
                ? otr - diskon - pencairan : kredit ? pencairan : otr - diskon));
        o.addProperty("status", "BARU");
        o.addProperty("statusApproval", kredit ? "MENUNGGU" : "-");
        o.addProperty("idCmo", "");
        String[][] photos = {{"ktp", "imgKtp"}, {"kk", "imgKk"}, {"po", "imgPo"}, {"buktiBayar", "imgBuktiBayar"}};
        for (String[] p : photos) {
            if (!r.parts.containsKey(p[0])) continue;
            String file = p[0] + "_" + idSO + ".jpg";
            s.files.put(file, r.parts.get(p[0]));
            o.addProperty(p[1], file);
        }
        s.rows("orders").add(o);
        JsonObject lead = s.find("leads", "idLeads", r.str("idLeads"));
        if (lead != null) lead.addProperty("status", "ORDERED");
        return Orders.outcome(true, "Order " + Orders.str(o, "noSO") + " terkirim");
    }
}
