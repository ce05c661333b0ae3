// Stand-in for the facility-management web service, for tests and the start command.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.find;
import static stubserver.StubServer.rows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Base64;

/**
 * Issue search, lists, detail and the issue calls; also the activities and notes that the work
 * order, entity and space screens read and add (keyed by module and code).
 */
class IssueActions {
    static void register(StubServer s) {
        s.on("getStatuses", (p, srv) -> StubServer.list(srv.table("statuses")));
        s.on("getCategory1List", (p, srv) -> StubServer.list(srv.table("categories")));
        s.on("getListIssues", (p, srv) -> {
            JSONObject list = find(srv.table("lists"), "CODE", p.get("listCode"));
            if (list == null || !list.optString("MODULE").equals("issue")) {
                return error("Liste bulunamadı");
            }
            JSONArray all = srv.table("issues"), rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (BaseActions.inList(list, all.getJSONObject(i), StubServer.user(p))) {
                    rows.put(all.getJSONObject(i));
                }
            }
            return StubServer.page(rows, p);
        });
        s.on("getIssues", (p, srv) -> {
            JSONArray all = srv.table("issues"), rows = new JSONArray();
            String loc = p.get("location");
            for (int i = 0; i < all.length(); i++) {
                JSONObject r = all.getJSONObject(i);
                if (StubServer.contains(p.get("issueCode"), r.optString("CODE"))
                        && StubServer.matches(p.get("status"), r.optString("STATUS"))
                        && StubServer.matches(p.get("category1"), r.optString("CAT1CODE"))
                        && StubServer.matches(p.get("idate"), r.optString("IDATE").replace("-", "").split(" ")[0])
                        && (StubServer.matches(loc, r.optString("LOCATION")) || StubServer.contains(loc, r.optString("LOCNAME"))
                            || StubServer.contains(loc, r.optString("LOCTREE")))
                        && StubServer.matches(p.get("cmdbCode"), r.optString("CMDBCODE"))
                        && StubServer.contains(p.get("description"), r.optString("DESCRIPTION"))) {
                    rows.put(r);
                }
            }
            return StubServer.page(rows, p);
        });
        s.on("getIssueDetail", (p, srv) -> {
            JSONObject issue = find(srv.table("issues"), "CODE", p.get("issueCode"));
            return issue == null ? error("Vaka bulunamadı") : StubServer.ok().put("detail", issue);
        });
        s.on("getIssueActivities", (p, srv) -> find(srv.table("issues"), "CODE", p.get("issueCode")) == null
                ? error("Vaka bulunamadı") : StubServer.list(rows(srv.table("activities"), "issue", "CODE", p.get("issueCode"))));
        s.on("getIssueAttachments", (p, srv) -> find(srv.table("issues"), "CODE", p.get("issueCode")) == null
                ? error("Vaka bulunamadı") : StubServer.list(rows(srv.table("issueAttachments"), null, "CODE", p.get("issueCode"))));
        s.on("getIssueOperations", (p, srv) -> {
            JSONObject issue = find(srv.table("issues"), "CODE", p.get("issueCode"));
            if (issue == null) {
                return error("Vaka bulunamadı");
            }
            JSONArray ops = new JSONArray();
            if (!Arrays.asList("RESOLVED", "CLOSED", "CANCELLED").contains(issue.optString("STATUS"))) {
                if (!issue.optString("ASSIGNEE").equals(StubServer.user(p))) {
                    ops.put("takeOverIssue");
                }
                ops.put(issue.optString("PLANNEDDATE").isEmpty() ? "randevuEkle" : "cancelIssuePlanned");
                ops.put("addActivity").put("addAttachment");
            }
            return StubServer.list(ops);
        });
        s.on("takeOverIssue", (p, srv) -> {
            JSONObject issue = find(srv.table("issues"), "CODE", p.get("issueCode"));
            JSONObject user = find(srv.table("users"), "USERNAME", StubServer.user(p));
            if (issue == null || user == null) {
                return error(issue == null ? "Vaka bulunamadı" : "Kullanıcı bulunamadı");
            }
            assign(issue, user);
            return StubServer.ok();
        });
        s.on("cancelIssuePlanned", (p, srv) -> {
            JSONObject issue = find(srv.table("issues"), "CODE", p.get("issueCode"));
            if (issue == null || issue.optString("PLANNEDDATE").isEmpty()) {
                return error(issue == null ? "Vaka bulunamadı" : "Planlanmış randevu yok");
            }
            issue.put("PLANNEDDATE", "").put("PLANNEDDESC", "");
            return StubServer.ok();
        });
        s.on("randevuEkle", (p, srv) -> {
            JSONObject issue = find(srv.table("issues"), "CODE", p.get("issueCode"));
            if (issue == null || p.getOrDefault("randevuDate", "").isEmpty()) {
                return error(issue == null ? "Vaka bulunamadı" : "Randevu tarihi giriniz");
            }
            issue.put("PLANNEDDATE", p.get("randevuDate")).put("PLANNEDDESC", p.getOrDefault("randevuDesc", ""));
            return StubServer.ok();
        });
        s.on("getLiveSelectAsgGroups", (p, srv) -> {
            JSONObject issue = find(srv.table("issues"), "CODE", p.get("issueCode"));
            if (issue == null) {
                return error("Vaka bulunamadı");
            }
            JSONArray groups = srv.table("asgGroups"), rows = new JSONArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                JSONArray cats = g.getJSONArray("CATEGORIES");
                for (int j = 0; j < cats.length(); j++) {
                    if (cats.getString(j).equals(issue.optString("CAT1CODE"))) {
                        rows.put(new JSONObject().put("CODE", g.getString("CODE")).put("NAME", g.getString("NAME")));
                    }
                }
            }
            return StubServer.list(rows);
        });
        s.on("getLiveSelectUsers", (p, srv) -> {
            JSONObject group = find(srv.table("asgGroups"), "CODE", p.get("asgGroupCode"));
            if (group == null) {
                return error("Atama grubu bulunamadı");
            }
            JSONArray users = group.getJSONArray("USERS"), rows = new JSONArray();
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = find(srv.table("users"), "USERNAME", users.getString(i));
                rows.put(new JSONObject().put("CODE", users.getString(i)).put("FULLNAME", u.optString("FULLNAME")));
            }
            return StubServer.list(rows);
        });
        s.on("getXdrpStatuses", (p, srv) -> StubServer.list(rows(srv.table("xdrpStatuses"), null, "UNIQUEVALUE", p.get("uniquevalue"))));
        s.on("addAttachment", (p, srv) -> {
            JSONObject issue = find(srv.table("issues"), "CODE", p.get("issueCode"));
            byte[] file;
            try {
                file = Base64.getMimeDecoder().decode(p.getOrDefault("base64string", ""));
            } catch (IllegalArgumentException e) {
                file = new byte[0];
            }
            if (!"issue".equals(p.get("moduleName")) || issue == null || file.length == 0) {
                return error(file.length == 0 ? "Dosya okunamadı" : "Vaka bulunamadı");
            }
            JSONArray atcs = srv.table("issueAttachments");
            int id = nextId(atcs);
            String name = "upload_" + p.get("issueCode") + "_" + id + (file[0] == (byte) 0x89 ? ".png" : ".jpg");
            srv.upload(name, file);
            atcs.put(new JSONObject().put("CODE", p.get("issueCode")).put("ID", id).put("IDATE", StubServer.now())
                    .put("NAME", p.getOrDefault("description", "")).put("FILENAME", name).put("DISPFILENAME", name));
            return StubServer.ok();
        });
        // Shared by the issue, work order, entity and space screens.
        s.on("getAvailableActivities", (p, srv) -> {
            JSONObject record = record(srv, p.get("module"), p.get("issueCode"));
            if (record == null) {
                return error("Kayıt bulunamadı");
            }
            JSONArray types = rows(srv.table("activityTypes"), p.get("module"), null, null), rows = new JSONArray();
            for (int i = 0; i < types.length(); i++) {
                if (!types.getJSONObject(i).optString("STATUS").equals(record.optString("STATUS"))) {
                    rows.put(types.getJSONObject(i));
                }
            }
            return StubServer.list(rows);
        });
        s.on("addActivity", (p, srv) -> {
            String module = p.get("module"), code = p.get("issueCode");
            JSONObject record = record(srv, module, code);
            JSONObject type = find(rows(srv.table("activityTypes"), module, null, null), "CODE", p.get("activityCode"));
            JSONObject user = find(srv.table("users"), "USERNAME", StubServer.user(p));
            if (record == null || type == null || user == null) {
                return StubServer.successInfo(false, record == null ? "Kayıt bulunamadı"
                        : type == null ? "Aktivite bulunamadı" : "Kullanıcı bulunamadı");
            }
            JSONArray acts = srv.table("activities");
            acts.put(new JSONObject().put("MODULE", module).put("CODE", code).put("ID", nextId(acts))
                    .put("NAME", type.getString("NAME")).put("IDATE", StubServer.now())
                    .put("DESCRIPTION", p.getOrDefault("description", "")).put("IUSER", user.getString("USERNAME"))
                    .put("IUSERNAME", user.getString("FULLNAME")).put("LOCATIONCODE", given(p.get("locationCode")))
                    .put("ADDITIONALTIME", given(p.get("additionalTime"))));
            if (!type.optString("STATUS").isEmpty()) {
                record.put("STATUS", type.getString("STATUS")).put("STATUSNAME", type.getString("STATUSNAME"));
            }
            JSONObject group = find(srv.table("asgGroups"), "CODE", given(p.get("asgGroupCode")));
            if (group != null) {
                record.put("ASSIGNMENTGROUP", group.getString("CODE")).put("ASSIGNMENTGROUPNAME", group.getString("NAME"));
            }
            JSONObject assignee = find(srv.table("users"), "USERNAME", given(p.get("asgUserCode")));
            if (assignee != null) {
                assign(record, assignee);
            }
            return StubServer.successInfo(true, "Aktivite eklendi");
        });
        s.on("getNotes", (p, srv) -> StubServer.list(rows(srv.table("notes"), p.get("module"), "MODULECODE", p.get("moduleCode"))));
        s.on("addNote", (p, srv) -> {
            JSONObject user = find(srv.table("users"), "USERNAME", StubServer.user(p));
            String body = p.getOrDefault("body", "").trim();
            if (user == null || body.isEmpty() || given(p.get("module")).isEmpty() || given(p.get("moduleCode")).isEmpty()) {
                return StubServer.successInfo(false, user == null ? "Kullanıcı bulunamadı" : "Not boş olamaz");
            }
            srv.table("notes").put(new JSONObject().put("MODULE", p.get("module")).put("MODULECODE", p.get("moduleCode"))
                    .put("IUSER", user.getString("FULLNAME")).put("BODY", body).put("IDATE", StubServer.now()));
            return StubServer.successInfo(true, "Not eklendi");
        });
    }

    /** The issue or work order that an activity call names by its module and code. */
    private static JSONObject record(StubServer srv, String module, String code) throws JSONException {
        return "issue".equals(module) ? find(srv.table("issues"), "CODE", code)
                : "workorder".equals(module) ? find(srv.table("workorders"), "CODE", code) : null;
    }

    private static void assign(JSONObject record, JSONObject user) throws JSONException {
        record.put("ASSIGNEE", user.getString("USERNAME")).put("ASSIGNEECONTACTCODE", user.getString("USERNAME"))
                .put("ASSIGNEENAME", user.getString("FULLNAME"));
    }

    private static int nextId(JSONArray rows) {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.optJSONObject(i).optInt("ID"));
        }
        return max + 1;
    }

    /** The client sends a missing value as "" or as the text "null". */
    private static String given(String value) {
        return value == null || value.equals("null") ? "" : value;
    }
}
