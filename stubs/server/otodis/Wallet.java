/*
 * Part of the backend stand-in (see OtodisServer): the agents' wallets, transfers to the head
 * marketing, paying an SPK from the wallet, and the settlement info of financed orders.
 *
 * A wallet is the agent's rows in "walletTrx", oldest first: idTrx, idAgen, trxDate, amount (signed
 * whole rupiah), description and type: "1" for the disbursable (salary) part, "2" for the part held
 * for discounts. typetrx is sent base64-encoded ("MQ==" is "1"). The balances are the sums of the
 * rows: totalSaldo of all, disbursementBalance of type "1".
 *
 * The SPKs are the orders with status SPK (see Orders). DP is the approved down payment, else the
 * asked one; a payment from the wallet lowers sisa (DISKON from the discount part, GAJI from the
 * salary part) or sisaProgresif (PS, from the discount part) and adds to the order's key bayar.
 * Settlement info lists the dealer's credit orders that have a noKontrak; total is PK + PP.
 */
package otodis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

class Wallet {
    static void register(OtodisServer s) {
        s.route("/api3/showMarketingWallet", r -> {
            List<JsonElement> list = new ArrayList<>();
            long total = 0, gaji = 0;
            for (JsonObject t : trx(s, r.str("idAgen"))) {
                total += num(t, "amount");
                if (str(t, "type").equals("1")) gaji += num(t, "amount");
                JsonObject o = new JsonObject();
                for (String key : new String[]{"idTrx", "trxDate", "amount", "description"}) o.add(key, t.get(key));
                o.addProperty("typetrx", Base64.getEncoder().encodeToString(str(t, "type").getBytes(StandardCharsets.UTF_8)));
                o.addProperty("balance", String.valueOf(total));
                list.add(0, o);
            }
            for (JsonElement e : list) {
                e.getAsJsonObject().addProperty("totalSaldo", String.valueOf(total));
                e.getAsJsonObject().addProperty("disbursementBalance", String.valueOf(gaji));
            }
            return OtodisServer.reply(true, Orders.page(list, r.num("page"), r.num("limit")));
        });
        s.route("/api/getHeadMarketing", r -> {
            JsonObject agent = s.find("agents", "idAgen", r.str("idAgen"));
            List<JsonElement> heads = new ArrayList<>();
            if (agent != null) {
                for (JsonObject a : Accounts.ofDealer(s.rows("agents"), str(agent, "idDealer"))) {
                    if (!a.get("headAgen").getAsBoolean()) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("_default", true);
                    for (String key : new String[]{"idAgen", "name", "noAgen"}) o.add(key, a.get(key));
                    heads.add(o);
                }
            }
            return OtodisServer.reply(agent != null, heads.toArray(new JsonElement[0]));
        });
        s.route("/api/TransferDanaDompetAgenAmarta", r -> {
            JsonObject receiver = s.find("agents", "idAgen", r.str("idAgenReceive"));
            long amount = amount(r);
            if (receiver == null || !str(receiver, "idDealer").equals(r.str("idDealer")) || amount <= 0) {
                return info(false, "Transfer tidak valid");
            }
            if (amount > part(s, r.str("idAgenSend"), "1")) return info(false, "Saldo tidak mencukupi");
            add(s, r.str("idAgenSend"), "1", -amount, r.str("description"));
            add(s, r.str("idAgenReceive"), "1", amount, r.str("description"));
            return info(true, "Transfer berhasil");
        });
        s.route("/api/showBayarSpk", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject o : Orders.ofAgentInMonth(s, r)) {
                if (str(o, "status").equals("SPK")) list.add(spk(s, o));
            }
            return OtodisServer.reply(true, Orders.page(list, r.num("currentPage"), Orders.PAGE));
        });
        s.route("/api/bayarSpkDompetAgenAmarta", r -> {
            JsonObject o = s.find("orders", "idSpk", r.str("idSpk"));
            String metode = r.str("metodeBayar");
            String key = metode.equals("PS") ? "sisaProgresif" : "sisa";
            String type = metode.equals("GAJI") ? "1" : "2";
            long amount = amount(r);
            if (o == null || !str(o, "idAgen").equals(r.str("idAgen")) || amount <= 0 || amount > num(o, key)) {
                return info(false, "Jumlah melebihi sisa SPK");
            }
            if (amount > part(s, r.str("idAgen"), type)) return info(false, "Saldo dompet tidak mencukupi");
            o.addProperty(key, String.valueOf(num(o, key) - amount));
            o.addProperty("bayar", String.valueOf(num(o, "bayar") + amount));
            add(s, r.str("idAgen"), type, -amount, "PEMBAYARAN " + str(o, "noSpk") + " (" + metode + ")");
            return info(true, "Pembayaran berhasil");
        });
        s.route("/api/getInfoPelunasan", r -> {
            String month = String.format("%04d-%02d", r.num("year"), r.num("month"));
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : s.rows("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "idDealer").equals(r.str("idDealer")) && str(o, "metodeBeli").equals("KREDIT")
                        && !str(o, "noKontrak").isEmpty() && str(o, "createDate").startsWith(month)) {
                    list.add(0, pelunasan(s, o));
                }
            }
            return OtodisServer.reply(true, Orders.page(list, r.num("currentPage"), Orders.PAGE));
        });
    }

    /** A row of the SPK payment list. */
    private static JsonObject spk(OtodisServer s, JsonObject o) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"idSpk", "noSpk", "noPs", "metodeBeli", "tenor", "noPO", "noSin"}) {
            m.addProperty(key, str(o, key));
        }
        for (String key : new String[]{"promo", "setor", "setorBank", "sisa", "sisaProgresif"}) {
            m.addProperty(key, String.valueOf(num(o, key)));
        }
        m.addProperty("idProspek", str(o, "idSO"));
        m.addProperty("name", str(o, "nama"));
        m.addProperty("tipeMotor", Orders.field(s, "motorTypes", "id", str(o, "idTipeMotor"), "name"));
        m.addProperty("leasing", Orders.field(s, "partners", "id", str(o, "idLeasing"), "name"));
        m.addProperty("approvalStatus", str(o, "statusApproval"));
        m.addProperty("DP", str(o, "uangMukaDisetujui").isEmpty() ? str(o, "uangMuka") : str(o, "uangMukaDisetujui"));
        m.addProperty("jmlBayar", String.valueOf(num(o, "bayar")));
        // nothing is left to pay from the wallet: both pay buttons go
        m.addProperty("flag", num(o, "sisa") <= 0);
        m.addProperty("flagGaji", num(o, "sisa") <= 0);
        return m;
    }

    private static JsonObject pelunasan(OtodisServer s, JsonObject o) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"noSpk", "createDate", "noKontrak", "PK", "PP", "tglTagih", "tglKliring", "tglLunas"}) {
            m.addProperty(key, str(o, key));
        }
        m.addProperty("name", str(o, "nama"));
        m.addProperty("telp", str(o, "noTelp"));
        m.addProperty("leasing", Orders.field(s, "partners", "id", str(o, "idLeasing"), "name"));
        m.addProperty("total", String.valueOf(num(o, "PK") + num(o, "PP")));
        return m;
    }

    /** The agent's wallet rows, oldest first. */
    static List<JsonObject> trx(OtodisServer s, String idAgen) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.rows("walletTrx")) {
            if (str(e.getAsJsonObject(), "idAgen").equals(idAgen)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The balance of one part of the agent's wallet. */
    static long part(OtodisServer s, String idAgen, String type) {
        long sum = 0;
        for (JsonObject t : trx(s, idAgen)) {
            if (str(t, "type").equals(type)) sum += num(t, "amount");
        }
        return sum;
    }

    /** Books an amount (negative to take it out) into one part of the agent's wallet. */
    static void add(OtodisServer s, String idAgen, String type, long amount, String description) {
        JsonObject t = new JsonObject();
        t.addProperty("idTrx", String.valueOf(1000 + s.rows("walletTrx").size() + 1));
        t.addProperty("idAgen", idAgen);
        t.addProperty("trxDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        t.addProperty("amount", String.valueOf(amount));
        t.addProperty("description", description);
        t.addProperty("type", type);
        s.rows("walletTrx").add(t);
    }

    /** The reply of the calls the app reads as a raw GenericModel: status and info. */
    private static JsonObject info(boolean status, String info) {
        JsonObject o = OtodisServer.reply(status);
        o.addProperty("info", info);
        return o;
    }

    private static long amount(OtodisServer.Request r) {
        return r.str("amount").isEmpty() ? 0 : Math.round(Double.parseDouble(r.str("amount")));
    }

    static String str(JsonObject row, String key) {
        return Orders.str(row, key);
    }

    static long num(JsonObject row, String key) {
        return Orders.num(row, key);
    }
}
