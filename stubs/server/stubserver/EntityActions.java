// Stand-in for the facility-management web service, for tests and the start command.
package stubserver;

import static stubserver.StubServer.find;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Entity cards: the search's look-ups (service, type, definition, brand, model), search, detail, maintenances. */
class EntityActions {
    static void register(StubServer s) {
        s.on("getServices", (p, srv) -> lookup(srv.table("entityServices"), null, null));
        s.on("getTur", (p, srv) -> lookup(srv.table("entityTypes"), "SERVICE", p.get("serviceCode")));
        s.on("getTanim", (p, srv) -> lookup(srv.table("entityDefinitions"), "TYPE", p.get("typeCode")));
        s.on("getModel", (p, srv) -> lookup(srv.table("entityModels"), "BRAND", p.get("brandCode")));
        // services 12-16 send the three parts of the definition code, the others only the service
        s.on("getBrand", (p, srv) -> {
            JSONArray all = srv.table("entityBrands"), rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject b = all.getJSONObject(i);
                if (b.optString("SERVICE").equals(p.getOrDefault("serviceCode", ""))
                        && StubServer.matches(p.get("typeCode"), b.optString("TYPE"))
                        && StubServer.matches(p.get("defnCode"), b.optString("DEFN"))) {
                    rows.put(codeName(b));
                }
            }
            return StubServer.list(rows);
        });
        s.on("getEntity", (p, srv) -> {
            JSONArray all = srv.table("entities"), rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject e = all.getJSONObject(i);
                if (StubServer.contains(p.get("case_no"), e.optString("CODE"))
                        && StubServer.contains(p.get("serino"), e.optString("SERIALNO"))
                        && StubServer.contains(p.get("rfid"), e.optString("RFID"))
                        && StubServer.matches(p.get("serviceCode"), e.optString("SERVICECODE"))
                        && StubServer.matches(p.get("typeCode"), e.optString("TYPECODE"))
                        && StubServer.matches(p.get("defnCode"), e.optString("DEFNCODE"))
                        && StubServer.matches(p.get("brand"), e.optString("BRANDCODE"))
                        && StubServer.matches(p.get("model"), e.optString("MODELCODE"))
                        && StubServer.contains(p.get("modelFT"), e.optString("MODEL_NAME"))
                        && StubServer.contains(p.get("mahalno"), e.optString("LOCATIONCODE"))
                        && StubServer.matches(p.get("spaceCode"), e.optString("LOCATIONCODE"))) {
                    rows.put(e);
                }
            }
            return StubServer.page(rows, p);
        });
        s.on("getEntityDetail", (p, srv) -> {
            JSONObject e = find(srv.table("entities"), "CODE", p.get("case_no"));
            return e == null ? new JSONObject().put("result", "Varlık bulunamadı")
                    : StubServer.ok().put("detail", new JSONObject(e.toString()).put("CMDB_NAME", e.optString("NAME")));
        });
        s.on("getMaintaincesFromEntityCode", (p, srv) -> {
            JSONArray all = srv.table("entityMaintenances"), rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("ENTITYCODE").equals(p.getOrDefault("entityCode", ""))) {
                    rows.put(all.getJSONObject(i));
                }
            }
            return StubServer.page(rows, p);
        });
    }

    /** CODE/NAME rows whose key field equals the value (a null key: all rows). */
    private static JSONObject lookup(JSONArray all, String key, String value) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (key == null || all.getJSONObject(i).optString(key).equals(value)) {
                rows.put(codeName(all.getJSONObject(i)));
            }
        }
        return StubServer.list(rows);
    }

    private static JSONObject codeName(JSONObject o) throws JSONException {
        return new JSONObject().put("CODE", o.getString("CODE")).put("NAME", o.getString("NAME"));
    }
}
