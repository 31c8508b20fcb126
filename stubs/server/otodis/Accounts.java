/*
 * Part of the backend stand-in (see OtodisServer): agent login with its positional reply,
 * PIC-leasing login, registration with photos, and the city source.
 */
package otodis;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Accounts {
    static void register(OtodisServer s) {
        s.route("/api/login", r -> login(s, r));
        s.route("/api/loginPicLeasing", r -> {
            JsonObject pic = s.find("picLeasing", "pin", r.str("pin"));
            if (pic == null) return OtodisServer.reply(false, OtodisServer.status(false));
            JsonObject m = OtodisServer.status(true);
            m.addProperty("idPic", pic.get("idPic").getAsString());
            m.addProperty("namaPicLeasing", pic.get("name").getAsString());
            m.addProperty("verApp", s.db.get("version").getAsString());
            return OtodisServer.reply(true, m);
        });
        s.route("/api/signUpWithPhoto", r -> {
            String nik = r.str("strNoKtp");
            if (s.find("registrants", "strNoKtp", nik) != null || s.find("agents", "nik", nik) != null
                    || !r.parts.containsKey("ktp") || !r.parts.containsKey("selfie")) {
                return OtodisServer.reply(false, OtodisServer.status(false));
            }
            JsonObject registrant = r.body.deepCopy();
            registrant.addProperty("fotoKtp", "ktp_" + nik + ".jpg");
            registrant.addProperty("fotoSelfie", "selfie_" + nik + ".jpg");
            s.files.put("ktp_" + nik + ".jpg", r.parts.get("ktp"));
            s.files.put("selfie_" + nik + ".jpg", r.parts.get("selfie"));
            s.rows("registrants").add(registrant);
            return OtodisServer.reply(true, OtodisServer.status(true));
        });
        s.route("/source/city", r -> {
            JsonObject o = new JsonObject();
            o.add("message", s.rows("cities"));
            return o;
        });
    }

    /**
     * The reply Login.java reads by position: the account, the count of motor types and the
     * types, the count of partners and the partners, then six entries (sync flag, contacts,
     * head-agent flag, version, name and create date, pooling flag).
     */
    private static Object login(OtodisServer s, OtodisServer.Request r) {
        JsonObject agent = s.find("agents", "noAgen", r.str("username"));
        if (agent == null || !agent.get("pin").getAsString().equals(r.str("password"))) {
            return OtodisServer.reply(false, OtodisServer.status(false));
        }
        String idDealer = agent.get("idDealer").getAsString();
        List<JsonElement> m = new ArrayList<>();
        JsonObject account = OtodisServer.status(true);
        account.addProperty("idAgen", agent.get("idAgen").getAsString());
        account.addProperty("username", agent.get("noAgen").getAsString());
        account.addProperty("password", agent.get("pin").getAsString());
        account.addProperty("idDealer", idDealer);
        m.add(account);

        List<JsonObject> types = ofDealer(s.rows("motorTypes"), idDealer);
        m.add(entry("idDealer", String.valueOf(types.size())));
        for (JsonObject t : types) {
            JsonObject e = entry("idDealer", t.get("id").getAsString());
            e.addProperty("username", t.get("name").getAsString());
            e.addProperty("password", t.get("hargaJual").getAsString());
            m.add(e);
        }
        List<JsonObject> partners = ofDealer(s.rows("partners"), idDealer);
        m.add(entry("idDealer", String.valueOf(partners.size())));
        for (JsonObject p : partners) {
            JsonObject e = entry("idAgen", p.get("id").getAsString());
            e.addProperty("username", p.get("name").getAsString());
            m.add(e);
        }
        m.add(OtodisServer.status(agent.get("syncFb").getAsBoolean()));
        JsonObject contacts = new JsonObject();
        for (String key : new String[]{"noRek", "noHp", "twitter", "instagram", "line"}) {
            contacts.add(key, agent.get(key));
        }
        m.add(contacts);
        m.add(OtodisServer.status(agent.get("headAgen").getAsBoolean()));
        m.add(entry("idAgen", s.db.get("version").getAsString()));
        JsonObject name = entry("username", agent.get("name").getAsString());
        name.addProperty("idAgen", agent.get("createDate").getAsString());
        m.add(name);
        m.add(OtodisServer.status(agent.get("wajibPooling").getAsBoolean()));
        return OtodisServer.reply(true, m.toArray(new JsonElement[0]));
    }

    static List<JsonObject> ofDealer(JsonArray rows, String idDealer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("idDealer").getAsString().equals(idDealer)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject entry(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }
}
