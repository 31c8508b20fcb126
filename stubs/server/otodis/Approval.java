/*
 * Part of the backend stand-in (see OtodisServer): the leasing's decision on credit orders (the
 * PIC leasing's waiting list, the commission table, approval checked by the PIC's PIN, rejection
 * with a reason), the orders' KTP photos, and the cancelling of open POs. The order record is
 * described in Orders.
 */
package otodis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Approval {
    static void register(OtodisServer s) {
        // Credit orders waiting for the decision of the PIC's leasing.
        s.route("/api/getApprovalLeasing", r -> {
            JsonObject pic = s.find("picLeasing", "idPic", r.str("idPic"));
            if (pic == null) return OtodisServer.reply(false);
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : s.rows("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!waits(o, pic)) continue;
                JsonObject row = Orders.row(s, o);
                for (String key : new String[]{"namaSpk", "imgKtp", "idLeasing", "idDealer", "idTipeMotor"}) {
                    row.addProperty(key, Orders.str(o, key));
                }
                list.add(row);
            }
            return OtodisServer.reply(true, list.toArray(new JsonElement[0]));
        });
        // The commission set for dealer, leasing, motor type and tenor.
        s.route("/api2/getKomisi", r -> {
            for (JsonElement e : s.rows("komisi")) {
                JsonObject k = e.getAsJsonObject();
                if (Orders.str(k, "id_dealer").equals(r.str("idDealer")) && Orders.str(k, "id_leasing").equals(r.str("idLeasing"))
                        && Orders.str(k, "id_tipe_motor").equals(r.str("idTipeMotor")) && Orders.str(k, "tenor").equals(r.str("tenor"))) {
                    return OtodisServer.reply(true, k);
                }
            }
            return OtodisServer.reply(false);
        });
        // The amounts come as the app shows them ("3,000,000"); they are kept as plain digits.
        s.route("/api/orderDisetujui", r -> {
            JsonObject pic = s.find("picLeasing", "idPic", r.str("idPic"));
            if (pic == null || !Orders.str(pic, "pin").equals(r.str("pin"))) return Orders.outcome(false, "PIN salah");
            JsonObject o = Orders.order(s, r.str("idSO"));
            if (o == null || !waits(o, pic)) return Orders.outcome(false, "Order tidak menunggu persetujuan");
            o.addProperty("statusApproval", "DISETUJUI");
            o.addProperty("idPic", r.str("idPic"));
            o.addProperty("uangMukaDisetujui", digits(r.str("dPDisetujui")));
            o.addProperty("pokok", digits(r.str("pokok")));
            o.addProperty("tenor", digits(r.str("tenor")));
            o.addProperty("angsuran", digits(r.str("angsuran")));
            o.addProperty("komisi", digits(r.str("komisi")));
            return Orders.outcome(true, "Order disetujui");
        });
        s.route("/api/orderDitolak", r -> {
            JsonObject pic = s.find("picLeasing", "idPic", r.str("idPic"));
            JsonObject o = Orders.order(s, r.str("idSO"));
            if (pic == null || o == null || !waits(o, pic)) return Orders.outcome(false, "Order tidak menunggu persetujuan");
            o.addProperty("statusApproval", "DITOLAK");
            o.addProperty("idPic", r.str("idPic"));
            o.addProperty("alasanDitolak", r.str("alasan"));
            return Orders.outcome(true, "Order ditolak");
        });
        // The KTP photo stored with an order, by its file name.
        s.route("/img/ktp/", r -> s.files.get(r.path.substring("/img/ktp/".length())));
        // The dealer's orders whose PO is still open.
        s.route("/api/getBatalPo", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : s.rows("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!poOpen(o, r.str("idDealer"))) continue;
                JsonObject row = Orders.row(s, o);
                row.addProperty("noSpk", Orders.str(o, "noSpk"));
                row.addProperty("statusSpk", Orders.str(o, "statusSpk"));
                row.addProperty("noKaNoSin", Orders.str(o, "noRangka") + " / " + Orders.str(o, "noMesin"));
                list.add(row);
            }
            return OtodisServer.reply(true, list.toArray(new JsonElement[0]));
        });
        s.route("/api/orderBatalPo", r -> {
            JsonObject o = Orders.order(s, r.str("idSO"));
            if (o == null || !poOpen(o, r.str("idDealer"))) return Orders.outcome(false, "PO tidak bisa dibatalkan");
            o.addProperty("statusPo", "BATAL");
            return Orders.outcome(true, "PO dibatalkan");
        });
    }

    /** A credit order of the PIC's leasing that waits for its decision. */
    private static boolean waits(JsonObject o, JsonObject pic) {
        return Orders.str(o, "metodeBeli").equals("KREDIT") && Orders.str(o, "statusApproval").equals("MENUNGGU")
                && Orders.str(o, "idLeasing").equals(Orders.str(pic, "idLeasing"));
    }

    private static boolean poOpen(JsonObject o, String idDealer) {
        return Orders.str(o, "idDealer").equals(idDealer) && Orders.str(o, "statusPo").equals("OPEN");
    }

    private static String digits(String amount) {
        return amount.replaceAll("[^0-9]", "");
    }
}
