// Stand-in for the facility-management web service, for tests and the start command.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.find;
import static stubserver.StubServer.rows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

/** Work orders: lists, search, detail and its tables, the add forms, checklists and efforts. */
class WorkorderActions {
    static void register(StubServer s) {
        s.on("getWorkorderStatuses", (p, srv) -> StubServer.list(srv.table("workorderStatuses")));
        s.on("getWorkorderPriority", (p, srv) -> StubServer.list(srv.table("workorderPriorities")));
        s.on("getListWorkorders", (p, srv) -> {
            JSONObject list = find(srv.table("lists"), "CODE", p.get("listCode"));
            JSONArray all = srv.table("workorders"), rows = new JSONArray();
            for (int i = 0; list != null && i < all.length(); i++) {
                if (BaseActions.inList(list, all.getJSONObject(i), StubServer.user(p))) {
                    rows.put(all.getJSONObject(i));
                }
            }
            return StubServer.page(rows, p);
        });
        s.on("getWorkorder", (p, srv) -> {
            JSONArray all = srv.table("workorders"), rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject w = all.getJSONObject(i);
                String module = w.optString("MODULE"), code = w.optString("MODULECODE");
                if (StubServer.contains(p.get("workorderCode"), w.optString("CODE"))
                        && StubServer.matches(p.get("status"), w.optString("STATUS"))
                        && StubServer.matches(p.get("priority"), w.optString("PRIORITY"))
                        && StubServer.matches(p.get("idate"), day(w.optString("IDATE")))
                        && (StubServer.contains(p.get("location"), w.optString("MODULELOCATION"))
                            || StubServer.contains(p.get("location"), w.optString("LOCNAME")))
                        && StubServer.contains(p.get("device"), module.equals("cfg") ? code + " " + w.optString("SERIALNO") : null)
                        && (StubServer.matches(p.get("entityCode"), null) || module.equals("cfg") && code.equals(p.get("entityCode")))
                        && (StubServer.matches(p.get("spaceCode"), null) || module.equals("space") && code.equals(p.get("spaceCode")))) {
                    rows.put(new JSONObject(w.toString()).put("IS_EMRI_DURUMU", w.optString("STATUSNAME")));
                }
            }
            return StubServer.page(rows, p);
        });
        s.on("getWorkorderDetail", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workorderCode"));
            return w == null ? error("İş emri bulunamadı") : StubServer.ok().put("detail", w);
        });
        for (String[] t : new String[][]{{"getWorkorderActivities", "workorderActivities"}, {"getWorkorderResources", "workorderResources"},
                {"getWorkorderSpareparts", "workorderSpareparts"}, {"getWorkorderServices", "workorderServices"},
                {"getWorkorderWorklogs", "workorderWorklogs"}, {"getWorkorderAttachments", "workorderAttachments"}}) {
            s.on(t[0], (p, srv) -> find(srv.table("workorders"), "CODE", p.get("workorderCode")) == null
                    ? error("İş emri bulunamadı") : StubServer.list(rows(srv.table(t[1]), null, "WORKORDERCODE", p.get("workorderCode"))));
        }
        s.on("getRelated", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workorderCode"));
            if (w == null) {
                return error("İş emri bulunamadı");
            }
            JSONObject r = new JSONObject().put("CODE", w.optString("MODULECODE")).put("NAME", w.optString("MODULENAME"));
            for (String k : new String[]{"LOCATIONCODE", "SERIALNO", "LOCCODE", "LOCNAME", "BUILDING", "FLOOR", "WING"}) {
                r.put(k, w.optString(k));
            }
            return StubServer.list(new JSONArray().put(r));
        });
        s.on("getWorkorderOperations", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workorderCode"));
            JSONArray ops = new JSONArray();
            if (w != null && !w.optString("STATUS").matches("CLOSED|COMPLETED|CANCELLED")) {
                ops.put("material").put("responsible").put("service").put("addtodolist");
            }
            return StubServer.list(ops);
        });
        s.on("getEffortStatus", (p, srv) -> status(srv, p, "EFFORTSTATUS", "EFFORTSTATUS"));
        s.on("getWoStatus", (p, srv) -> status(srv, p, "STATUS", "status"));
        s.on("startEffort", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workorderCode"));
            if (w == null || w.optString("EFFORTSTATUS").equals("Open")) {
                return error(w == null ? "İş emri bulunamadı" : "Efor zaten başlatıldı");
            }
            String start = p.getOrDefault("startdate", "");
            w.put("EFFORTSTATUS", "Open").put("EFFORTSTART", start.isEmpty() ? StubServer.now() : start);
            return StubServer.ok();
        });
        s.on("stopEffort", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workorderCode"));
            if (w == null || !w.optString("EFFORTSTATUS").equals("Open")) {
                return error(w == null ? "İş emri bulunamadı" : "Başlatılmış efor yok");
            }
            long secs = (System.currentTimeMillis() - time(w.optString("EFFORTSTART"))) / 1000;
            w.put("EFFORTSTATUS", "Closed");
            srv.table("workorderWorklogs").put(worklog(srv, w, Math.max(0, secs)));
            return StubServer.ok();
        });
        s.on("addWorkorderEffort", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workordercode"));
            if (w == null || !p.getOrDefault("workperiod", "").matches("[0-9]+")) {
                return error(w == null ? "İş emri bulunamadı" : "Süre geçersiz");
            }
            srv.table("workorderWorklogs").put(worklog(srv, w, Long.parseLong(p.get("workperiod")))
                    .put("STARTDATE", p.getOrDefault("startdate", "")).put("TYPE", p.getOrDefault("type", ""))
                    .put("DESCRIPTION", p.getOrDefault("description", "")));
            return StubServer.ok();
        });
        s.on("addWorkorderShutdownTime", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workordercode"));
            if (w == null || !p.getOrDefault("time", "").matches("[0-9]+")) {
                return error(w == null ? "İş emri bulunamadı" : "Süre geçersiz");
            }
            w.put("DOWNTIME", w.optLong("DOWNTIME") + Long.parseLong(p.get("time")));
            return StubServer.ok();
        });
        s.on("workorderStatusUpdate", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workordercode"));
            JSONObject st = find(srv.table("workorderStatuses"), "REALVALUE", p.get("value"));
            if (w == null || st == null) {
                return error(w == null ? "İş emri bulunamadı" : "Durum geçersiz");
            }
            w.put("STATUS", st.getString("REALVALUE")).put("STATUSNAME", st.getString("DISPVALUE"));
            return StubServer.ok();
        });
        s.on("workorderActualDateAction", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workorderCode"));
            String type = p.getOrDefault("type", "");
            if (w == null || !type.matches("start|end")) {
                return StubServer.successInfo(false, w == null ? "İş emri bulunamadı" : "Tür geçersiz");
            }
            w.put(type.equals("start") ? "ACTUAL_STARTDATE" : "ACTUAL_ENDDATE", StubServer.now());
            return StubServer.successInfo(true, "Tarih kaydedildi");
        });
        s.on("getResourceStaff", (p, srv) -> {
            JSONArray types = srv.table("resourceStaffTypes");
            JSONObject records = new JSONObject();
            for (int i = 0; i < types.length(); i++) {
                records.put(types.getJSONObject(i).getString("CODE"), types.getJSONObject(i).getString("NAME"));
            }
            return StubServer.ok().put("count", records.length()).put("records", records);
        });
        s.on("getResponsible", (p, srv) -> StubServer.list(rows(srv.table("responsibles"), null, "SERVICE", p.get("service"))));
        s.on("getTurnofWork", (p, srv) -> StubServer.list(srv.table("shifts")));
        s.on("getStore", (p, srv) -> StubServer.list(srv.table("stores")));
        s.on("getProduct", (p, srv) -> StubServer.list(rows(srv.table("products"), null, "STORECODE", p.get("storagecode"))));
        s.on("getServiceType", (p, srv) -> StubServer.list(srv.table("serviceTypes")));
        s.on("getCompany", (p, srv) -> StubServer.list(rows(srv.table("companies"), null, "STATUS", "1")));
        s.on("getPaymentType", (p, srv) -> StubServer.list(srv.table("paymentTypes")));
        s.on("getBillTypes", (p, srv) -> StubServer.list(srv.table("billTypes")));
        s.on("addMaterial", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workordercode"));
            JSONObject product = find(srv.table("products"), "PRODUCTDEFCODE", p.get("modulecode"));
            if (w == null || product == null || !p.getOrDefault("amount", "").matches("[0-9]+([.,][0-9]+)?")) {
                return StubServer.successInfo(false, w == null ? "İş emri bulunamadı" : product == null ? "Ürün bulunamadı" : "Miktar geçersiz");
            }
            srv.table("workorderSpareparts").put(new JSONObject().put("WORKORDERCODE", w.getString("CODE"))
                    .put("MODULE", p.getOrDefault("module", "")).put("MODULECODE", product.getString("PRODUCTDEFCODE"))
                    .put("PRODUCTNAME", product.getString("NAME")).put("AMOUNT", p.get("amount")).put("UNIT", p.getOrDefault("unit", "")));
            return StubServer.successInfo(true, "Malzeme eklendi");
        });
        s.on("addResourceStaff", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workordercode"));
            JSONObject person = find(srv.table("responsibles"), "CODE", p.get("modulecode"));
            JSONObject shift = find(srv.table("shifts"), "CODE", p.get("turnofwork"));
            if (w == null || person == null || shift == null) {
                return StubServer.successInfo(false, w == null ? "İş emri bulunamadı" : person == null ? "Personel bulunamadı" : "Vardiya bulunamadı");
            }
            srv.table("workorderResources").put(new JSONObject().put("WORKORDERCODE", w.getString("CODE"))
                    .put("MODULE", p.getOrDefault("module", "")).put("MODULECODE", person.getString("CODE"))
                    .put("NAME", person.getString("FULLNAME")).put("VARDIYA", shift.getString("NAME")));
            return StubServer.successInfo(true, "Personel eklendi");
        });
        s.on("addService", (p, srv) -> {
            JSONObject w = find(srv.table("workorders"), "CODE", p.get("workordercode"));
            JSONObject type = find(srv.table("serviceTypes"), "CODE", p.get("servicecode"));
            JSONObject company = find(srv.table("companies"), "CODE", p.get("companycode"));
            if (w == null || type == null || company == null || p.getOrDefault("billname", "").isEmpty()
                    || !p.getOrDefault("totalprice", "").matches("[0-9]+([.,][0-9]+)?")) {
                return StubServer.successInfo(false, w == null ? "İş emri bulunamadı" : type == null ? "Servis tipi bulunamadı"
                        : company == null ? "Firma bulunamadı" : "Fatura bilgileri eksik");
            }
            srv.table("workorderServices").put(new JSONObject().put("WORKORDERCODE", w.getString("CODE"))
                    .put("FATURANO", p.get("billname")).put("NAME", type.getString("NAME")).put("COMPANY", company.getString("NAME"))
                    .put("TOTAL_PRICE", p.get("totalprice")).put("INVDATE", p.getOrDefault("invdate", ""))
                    .put("PAYMENT", p.getOrDefault("payment", "")).put("BILLTYPE", p.getOrDefault("billtype", "")));
            return StubServer.successInfo(true, "Servis eklendi");
        });
        s.on("addWoCompany", (p, srv) -> {
            String name = p.getOrDefault("name", "").trim();
            if (name.isEmpty()) {
                return error("Firma adı boş");
            }
            JSONArray companies = srv.table("companies");
            companies.put(new JSONObject().put("CODE", String.format("FRM-%03d", companies.length() + 1)).put("NAME", name)
                    .put("DESCRIPTION", p.getOrDefault("description", "")).put("STATUS", "1".equals(p.get("status")) ? "1" : "0"));
            return StubServer.ok();
        });
        s.on("getWorkorderChecklist", (p, srv) -> {
            JSONObject c = find(srv.table("checklists"), "WORKORDERCODE", p.get("workorderCode"));
            JSONArray items = c == null ? new JSONArray() : c.getJSONArray("checklist");
            return StubServer.ok().put("count", items.length())
                    .put("records", new JSONObject().put("type", c == null ? "" : c.getString("type")).put("checklist", items));
        });
        s.on("setWorkorderChecklist", (p, srv) -> {
            JSONObject c = find(srv.table("checklists"), "WORKORDERCODE", p.get("workorderCode"));
            if (c == null) {
                return error("Yapılacaklar listesi yok");
            }
            JSONArray items = c.getJSONArray("checklist");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String code = item.getString("CHECKLISTCODE"), st = p.get("checklistStatus[" + code + "]");
                if (st != null) {
                    item.put("CHECKLISTSTATUS", st.equals("1") ? "1" : "0");
                }
                if (c.getString("type").equals("submaintenance") && p.containsKey("checklistDescription[" + code + "]")) {
                    item.put("CHECKLISTDESCRIPTION", p.get("checklistDescription[" + code + "]"));
                }
            }
            return StubServer.ok();
        });
    }

    private static JSONObject status(StubServer srv, Map<String, String> p, String field, String key) throws JSONException {
        JSONObject w = find(srv.table("workorders"), "CODE", p.get("workorderCode"));
        return w == null ? error("İş emri bulunamadı")
                : StubServer.ok().put("count", 1).put("records", new JSONObject().put(key, w.optString(field)));
    }

    private static JSONObject worklog(StubServer srv, JSONObject w, long secs) throws JSONException {
        JSONArray logs = srv.table("workorderWorklogs");
        return new JSONObject().put("WORKORDERCODE", w.getString("CODE")).put("MODULE", "workorder")
                .put("CODE", "EF-" + (logs.length() + 1)).put("USER", w.optString("RESPONSIBLE"))
                .put("TIMEWORKED", String.valueOf(secs));
    }

    /** "2025-03-12 09:15:00" gives "20250312", the form the search sends. */
    private static String day(String date) {
        String digits = date.replaceAll("[^0-9]", "");
        return digits.substring(0, Math.min(8, digits.length()));
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
