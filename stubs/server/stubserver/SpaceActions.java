// Stand-in for the facility-management web service, for tests and the start command.
package stubserver;

import static stubserver.StubServer.find;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/** Location tree (campus > building > floor > wing, each row's PARENT the level above), spaces and space groups. */
class SpaceActions {
    static void register(StubServer s) {
        s.on("getBuildings", (p, srv) -> StubServer.list(children(srv, "")));
        s.on("getFloors", (p, srv) -> StubServer.list(children(srv, p.getOrDefault("buildingCode", ""))));
        s.on("getBlocks", (p, srv) -> StubServer.list(children(srv, p.getOrDefault("floorCode", ""))));
        s.on("getSpaces", (p, srv) -> StubServer.list(children(srv, p.getOrDefault("blockCode", ""))));
        s.on("getGroups", (p, srv) -> StubServer.list(srv.table("spacegroups")));
        // buildingCode, floorCode and blockCode name the second, third and fourth level of the tree.
        s.on("getSpace", (p, srv) -> {
            JSONArray all = srv.table("spaces"), rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject sp = all.getJSONObject(i);
                List<JSONObject> path = path(srv, sp);
                if (StubServer.contains(p.get("spaceCode"), sp.optString("CODE"))
                        && StubServer.contains(p.get("spaceName"), sp.optString("NAME"))
                        && StubServer.matches(p.get("buildingCode"), level(path, 1))
                        && StubServer.matches(p.get("floorCode"), level(path, 2))
                        && StubServer.matches(p.get("blockCode"), level(path, 3))
                        && StubServer.matches(p.get("spaceClass"), sp.optString("CLASS"))
                        && StubServer.matches(p.get("groupNo"), sp.optString("GROUPNO"))) {
                    rows.put(new JSONObject().put("CODE", sp.optString("CODE")).put("NAME", sp.optString("NAME"))
                            .put("CLASS", sp.optString("CLASS")).put("LOCTREE", locTree(path)));
                }
            }
            return StubServer.page(rows, p);
        });
        s.on("getSpaceDetail", (p, srv) -> {
            JSONObject sp = find(srv.table("spaces"), "CODE", p.get("spaceCode"));
            if (sp == null) {
                return new JSONObject().put("result", "error").put("info", "Mahal bulunamadı");
            }
            JSONObject detail = new JSONObject(sp.toString()).put("LOCTREE", locTree(path(srv, sp)));
            return StubServer.ok().put("detail", detail);
        });
        // The entities placed in a space: getEntity's page, in the row shape getEntitiesFromSpaceCode reads.
        s.on("getEntitiesFromSpaceCode", (p, srv) -> {
            JSONObject reply = (JSONObject) srv.action("getEntity").handle(p, srv);
            JSONArray records = reply.getJSONArray("records"), rows = new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                JSONObject e = records.getJSONObject(i);
                rows.put(new JSONObject().put("CODE", e.optString("CODE")).put("name", e.optString("SERIALNO"))
                        .put("description", e.optString("NAME")).put("STATUS", e.optString("STATUS")));
            }
            return reply.put("records", rows);
        });
    }

    private static JSONArray children(StubServer s, String parent) throws JSONException {
        JSONArray all = s.table("locations"), rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("PARENT").equals(parent)) {
                rows.put(all.getJSONObject(i));
            }
        }
        return rows;
    }

    /** The tree rows from the campus down to the space itself. */
    private static List<JSONObject> path(StubServer s, JSONObject space) throws JSONException {
        LinkedList<JSONObject> path = new LinkedList<>();
        for (JSONObject row = space; row != null; row = find(s.table("locations"), "CODE", row.optString("PARENT"))) {
            path.addFirst(row);
        }
        return path;
    }

    private static String level(List<JSONObject> path, int level) {
        return level < path.size() - 1 ? path.get(level).optString("CODE") : "";
    }

    private static String locTree(List<JSONObject> path) {
        StringBuilder tree = new StringBuilder();
        for (JSONObject row : path) {
            tree.append(tree.length() > 0 ? " > " : "").append(row.optString("NAME"));
        }
        return tree.toString();
    }
}
