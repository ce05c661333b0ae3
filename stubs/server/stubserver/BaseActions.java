// Stand-in for the facility-management web service, for tests and the start command.
package stubserver;

import static stubserver.StubServer.find;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Log-in, log-out, push token, home lists and announcements. */
class BaseActions {
    static void register(StubServer s) {
        s.on("loginCheck", (p, srv) -> {
            JSONObject u = find(srv.table("users"), "USERNAME", StubServer.user(p));
            if (u == null || !u.optString("PASSWORD").equals(p.getOrDefault("password", ""))) {
                return new JSONObject().put("result", "Kullanıcı adı veya şifre hatalı");
            }
            JSONArray record = new JSONArray().put(new JSONObject().put("FULLNAME", u.optString("FULLNAME")));
            return StubServer.ok().put("record", record);
        });
        s.on("logout", (p, srv) -> find(srv.table("users"), "USERNAME", StubServer.user(p)) == null
                ? new JSONObject().put("result", "Kullanıcı bulunamadı") : StubServer.ok());
        s.on("addFireBaseToken", (p, srv) -> {
            JSONObject u = find(srv.table("users"), "USERNAME", StubServer.user(p));
            if (u == null) {
                return new JSONObject().put("result", "Kullanıcı bulunamadı");
            }
            u.put("FIREBASETOKEN", p.getOrDefault("firebasetoken", ""));
            return StubServer.ok();
        });
        s.on("getLists", (p, srv) -> {
            JSONObject codes = new JSONObject(), names = new JSONObject(), counts = new JSONObject(), modules = new JSONObject();
            JSONArray lists = srv.table("lists");
            for (int i = 0; i < lists.length(); i++) {
                JSONObject list = lists.getJSONObject(i);
                String code = list.getString("CODE"), module = list.getString("MODULE");
                JSONArray records = module.equals("issue") ? srv.table("issues")
                        : module.equals("workorder") ? srv.table("workorders") : new JSONArray();
                int count = 0;
                for (int j = 0; j < records.length(); j++) {
                    if (inList(list, records.getJSONObject(j), StubServer.user(p))) {
                        count++;
                    }
                }
                codes.put(code, code);
                names.put(code, list.getString("NAME"));
                counts.put(code, count);
                modules.put(code, module);
            }
            return StubServer.ok().put("listCodes", codes).put("tabNames", names)
                    .put("countArray", counts).put("listModules", modules);
        });
        s.on("getAnnouncements", (p, srv) -> {
            JSONArray all = srv.table("announcements"), rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                JSONArray users = a.optJSONArray("users");
                if (users == null || contains(users, StubServer.user(p))) {
                    rows.put(new JSONObject().put("NAME", a.optString("NAME")).put("ANNOUNCEMENT", a.optString("ANNOUNCEMENT")));
                }
            }
            return StubServer.list(rows);
        });
    }

    /** A record belongs to a list when its STATUS is in the list's statuses and, for an
     *  "assignedToUser" list, its ASSIGNEE is the user. */
    static boolean inList(JSONObject list, JSONObject record, String user) throws JSONException {
        return contains(list.optJSONArray("statuses"), record.optString("STATUS"))
                && (!list.optBoolean("assignedToUser") || record.optString("ASSIGNEE").equals(user));
    }

    private static boolean contains(JSONArray values, String value) throws JSONException {
        for (int i = 0; values != null && i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
