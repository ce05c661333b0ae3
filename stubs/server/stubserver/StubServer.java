// Stand-in for the facility-management web service, for tests and the start command.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A small HTTP/1.1 server that answers the actions WebServiceHelper sends, from the seed data held
 * in memory. GET/POST to /integration?...&action=NAME; files under /attachments/.
 */
public class StubServer {
    public interface Action {
        Object handle(Map<String, String> p, StubServer s) throws Exception;
    }

    static final String WS_USER = "WS_USER";
    static final String WS_PASSWORD = "WS_PASSWORD";
    private static final Locale TR = Locale.forLanguageTag("tr");

    private final ServerSocket socket;
    private final File seed;
    private final File files;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private JSONObject data;

    private StubServer(int port) throws IOException {
        seed = new File("stubs/seed.json");
        files = new File(seed.getAbsoluteFile().getParentFile(), "files");
        reset();
        BaseActions.register(this);
        IssueActions.register(this);
        WorkorderActions.register(this);
        EntityActions.register(this);
        SpaceActions.register(this);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/integration";
    }

    public String attachUrl() {
        return "http://127.0.0.1:" + port() + "/attachments/";
    }

    /** Reloads the seed file, dropping every change made since, uploads included. */
    public synchronized void reset() {
        uploads.clear();
        try {
            data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed " + seed.getAbsolutePath() + ": " + e.getMessage(), e);
        }
    }

    public void on(String action, Action a) {
        actions.put(action, a);
    }

    // ---- helpers for the action classes ----

    /** The stored array of that name, created empty if absent. */
    public synchronized JSONArray table(String name) {
        JSONArray a = data.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                data.put(name, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    public static String user(Map<String, String> p) {
        return p.getOrDefault("username", "");
    }

    public static JSONObject list(JSONArray rows) throws JSONException {
        return new JSONObject().put("result", "success").put("count", rows.length()).put("records", rows);
    }

    /** The rows from limitStart to limitEnd (absent: all), with the count of all as totalcount. */
    public static JSONObject page(JSONArray matching, Map<String, String> p) throws JSONException {
        int n = matching.length();
        int from = Math.max(0, Math.min(n, number(p.get("limitStart"), 0)));
        int to = Math.max(from, Math.min(n, number(p.get("limitEnd"), n)));
        JSONArray rows = new JSONArray();
        for (int i = from; i < to; i++) {
            rows.put(matching.get(i));
        }
        return new JSONObject().put("result", "success").put("count", rows.length())
                .put("totalcount", n).put("records", rows);
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean any(String filter) {
        return filter == null || filter.isEmpty() || filter.equals("---");
    }

    /** An empty or "---" filter takes any value; otherwise the value must be equal. */
    public static boolean matches(String filter, String value) {
        return any(filter) || filter.equals(value);
    }

    /** Free text: an empty or "---" filter takes any value; otherwise a case-insensitive contains. */
    public static boolean contains(String filter, String value) {
        return any(filter) || (value != null && value.toLowerCase(TR).contains(filter.toLowerCase(TR)));
    }

    /** The rows of that MODULE (null: any) whose key equals the value (null key: all). */
    public static JSONArray rows(JSONArray all, String module, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if ((module == null || r.optString("MODULE").equals(module)) && (key == null || r.optString(key).equals(value))) {
                out.put(r);
            }
        }
        return out;
    }

    /** Keeps an uploaded file, served under /attachments/ until the next reset. */
    public void upload(String name, byte[] file) {
        uploads.put(name, file);
    }

    /** The first row whose key equals the value, or null. */
    public static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; value != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static JSONObject error(String info) throws JSONException {
        return new JSONObject().put("result", "error").put("info", info);
    }

    public static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "success");
    }

    public static JSONObject successInfo(boolean success, String info) throws JSONException {
        return new JSONObject().put("success", success).put("info", info);
    }

    // ---- HTTP ----

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                Thread t = new Thread(() -> serve(c), "stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void serve(Socket c) {
        try (c) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String line = readLine(in);
            if (line == null) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) {
                    headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
                }
            }
            int first = line.indexOf(' '), last = line.lastIndexOf(' ');
            if (first < 0 || last <= first) {
                send(out, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String target = line.substring(first + 1, last);
            byte[] body = in.readNBytes(number(headers.get("content-length"), 0));

            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            if (path.startsWith("/attachments/")) {
                sendFile(out, decode(path.substring("/attachments/".length())));
            } else if (path.equals("/integration")) {
                Map<String, String> p = new LinkedHashMap<>();
                if (q >= 0) {
                    parse(target.substring(q + 1), p);
                }
                parse(new String(body, StandardCharsets.UTF_8), p);
                Object reply;
                int code = 200;
                try {
                    reply = dispatch(p);
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 500;
                    reply = new JSONObject().put("result", "error").put("info", String.valueOf(e));
                }
                send(out, code, "application/json; charset=utf-8", String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private Object dispatch(Map<String, String> p) throws Exception {
        if (!WS_USER.equals(p.get("wsusername")) || !WS_PASSWORD.equals(p.get("wspassword"))) {
            return new JSONObject().put("result", "error").put("info", "wrong wsusername or wspassword");
        }
        Action a = actions.get(p.getOrDefault("action", ""));
        if (a == null) {
            return new JSONObject().put("result", "error").put("info", "unknown action");
        }
        synchronized (this) {
            return a.handle(p, this);
        }
    }

    private void sendFile(OutputStream out, String name) throws IOException {
        byte[] body;
        synchronized (this) {
            body = uploads.get(name);
        }
        File f = new File(files, name).getCanonicalFile();
        if (body == null && f.getPath().startsWith(files.getCanonicalPath() + File.separator) && f.isFile()) {
            body = Files.readAllBytes(f.toPath());
        }
        if (body == null) {
            send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        send(out, 200, type != null ? type : "application/octet-stream", body);
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Splits on '&' and the first '='; a repeated key keeps its last non-empty value. */
    private static void parse(String query, Map<String, String> p) {
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int i = part.indexOf('=');
            String k = decode(i < 0 ? part : part.substring(0, i));
            String v = i < 0 ? "" : decode(part.substring(i + 1));
            if (!v.isEmpty() || !p.containsKey(k)) {
                p.put(k, v);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A line without its CR LF, as UTF-8 if valid, else as ISO-8859-1; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            b.write(c);
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        byte[] bytes = b.toByteArray();
        int n = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes, 0, n)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, 0, n, StandardCharsets.ISO_8859_1);
        }
    }

    /** The handler registered for that action, or null. */
    public Action action(String name) {
        return actions.get(name);
    }
}
