/*
 * Stand-in for the app's server, which can't be had: a small working HTTP server on 127.0.0.1 that
 * answers every address the app calls (see helper.Configs). It keeps what users send (users, codes,
 * cookies, follows, posts, likes, comments) in memory and serves its content (teams, news, matches,
 * films, campaigns...) from the plain data file stubs/data.json. Each area's calls live in their own
 * class (AccountApi, NewsApi, ...), which registers its handlers here.
 */
package stubs;

import com.galmedex.varzeshavval.security.AES.AES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Backend {

    /** Answers one call: a JSONObject, JSONArray, String (plain text) or byte[] (PNG). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One incoming call: query string, form body, multipart files and the decrypted AES command. */
    public static class Req {
        public String method, path, remote;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The "Request" object of the decrypted `command` field, or an empty object. */
        public JSONObject request = new JSONObject();
        public String commandName = "";

        /** The named value from the query string, else the form body, else the command's Request. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            return request.has(name) ? request.optString(name) : null;
        }

        public String param(String name, String fallback) {
            String v = param(name);
            return v == null ? fallback : v;
        }
    }

    private static Backend running;

    public final JSONObject data;
    public final String base;
    private final HttpServer server;
    private final Map<String, Handler> userApi = new LinkedHashMap<>();
    private final Map<String, Handler> commands = new LinkedHashMap<>();
    private final Map<String, Handler> paths = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Every profile, keyed by id: the data file's teams and players, and the users who register. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** The posts users write (PostApi), newest last. */
    public final List<JSONObject> posts = new ArrayList<>();
    /** What happens to users (likes, comments, follows...), for their notifications (PostApi). */
    public final List<JSONObject> activities = new ArrayList<>();
    private int nextUserId = 100;
    /** Paths (prefixes) or AES command names that this backend answers with a server error, as a failing server would. */
    public final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * Starts the backend once per JVM on the port of Configs.SERVER (the system property
     * "varzeshavval.server", default http://127.0.0.1:8765/). Later calls, also from other class
     * loaders, find it running.
     */
    public static synchronized Backend start() throws Exception {
        if (running != null) return running;
        if (System.getProperty("varzeshavval.backend.running") != null) return null;
        String server = com.galmedex.varzeshavval.helper.Configs.SERVER;
        int port = java.net.URI.create(server).getPort();
        running = new Backend(port, Paths.get(System.getProperty("varzeshavval.data", "stubs/data.json")));
        System.setProperty("varzeshavval.backend.running", server);
        System.out.println("[backend] listening on " + server);
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    Backend(int port, java.nio.file.Path dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        // Each area's content may sit in its own file in stubs/data/: arrays are appended, the rest added.
        java.io.File[] more = dataFile.resolveSibling("data").toFile().listFiles((d, n) -> n.endsWith(".json"));
        java.util.Arrays.sort(more == null ? new java.io.File[0] : more);
        for (java.io.File f : more == null ? new java.io.File[0] : more) {
            JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                String k = keys.next();
                if (part.get(k) instanceof JSONArray && data.optJSONArray(k) != null) {
                    for (int i = 0; i < part.getJSONArray(k).length(); i++) data.getJSONArray(k).put(part.getJSONArray(k).get(i));
                } else {
                    data.put(k, part.get(k));
                }
            }
        }
        base = "http://127.0.0.1:" + port + "/";
        JSONArray profiles = data.optJSONArray("profiles");
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            JSONObject p = profiles.getJSONObject(i);
            if (!p.has("avatar")) p.put("avatar", image("avatar-" + p.getString("id")));
            if (!p.has("cover")) p.put("cover", image("cover-" + p.getString("id")));
            users.put(p.getString("id"), p);
        }
        AccountApi.register(this);
        NewsApi.register(this);
        InfoApi.register(this);
        PostApi.register(this);
        ProfileApi.register(this);
        SportApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    /** A user API method: Configs.url_login + name + "/?key=...". */
    public void user(String name, Handler h) {
        userApi.put(name, h);
    }

    /** An AES command posted to Configs.url_command, by its "Command" value. */
    public void command(String name, Handler h) {
        commands.put(name, h);
    }

    /** Any other address, by its path (a trailing "*" matches any rest). */
    public void path(String path, Handler h) {
        paths.put(path, h);
    }

    // ------------------------------------------------------------------ users and sessions

    public synchronized JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (mobile.equals(u.optString("mobile"))) return u;
        }
        return null;
    }

    /** The signed-in user the cookie belongs to, or null. */
    public synchronized JSONObject userByCookie(String cookie) {
        if (cookie == null || cookie.isEmpty()) return null;
        for (JSONObject u : users.values()) {
            if (cookie.equals(u.optString("cookie"))) return u;
        }
        return null;
    }

    public synchronized JSONObject newUser(String mobile) throws Exception {
        JSONObject u = new JSONObject();
        String id = String.valueOf(nextUserId++);
        u.put("id", id);
        u.put("mobile", mobile);
        u.put("displayname", "");
        u.put("avatar", image("avatar-" + id));
        u.put("cover", image("cover-" + id));
        u.put("daily_point", "0");
        u.put("weekly_point", "0");
        u.put("verified", false);
        u.put("is_team", false);
        u.put("is_player", false);
        u.put("followers", new JSONArray());
        u.put("following", new JSONArray());
        users.put(id, u);
        return u;
    }

    public String token(int digits) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    /** Address of a placeholder picture that this backend draws itself. */
    public String image(String name) {
        return base + "img/" + name + ".png";
    }

    public static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    public static boolean contains(JSONArray a, String v) {
        for (int i = 0; a != null && i < a.length(); i++) if (v.equals(a.optString(i))) return true;
        return false;
    }

    public static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "ok");
    }

    public static JSONObject status(String s) throws Exception {
        return new JSONObject().put("status", s);
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            Req r = read(ex);
            for (String f : failing) if (r.path.startsWith(f) || f.equals(r.commandName)) throw new IOException("failing: " + f);
            Handler h = route(r);
            if (h == null) {
                code = 404;
                out = status("error").put("error", "no such address: " + r.path);
            } else {
                out = h.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = "{\"status\":\"error\"}";
        }
        byte[] body;
        String type;
        if (out instanceof byte[]) {
            body = (byte[]) out;
            type = "image/png";
        } else {
            body = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            type = out instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Handler route(Req r) {
        String p = r.path;
        if (p.startsWith("/api/user/")) {
            String name = p.substring("/api/user/".length()).replaceAll("/+$", "");
            return userApi.get(name);
        }
        if (p.equals("/api/command")) return commands.get(r.commandName);
        if (paths.containsKey(p)) return paths.get(p);
        for (Map.Entry<String, Handler> e : paths.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("*") && p.startsWith(k.substring(0, k.length() - 1))) return e.getValue();
        }
        if (p.startsWith("/img/")) return req -> png(req.path);
        return null;
    }

    private Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        parseQuery(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), r);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.form);
        }
        String command = r.form.get("command");
        if (command != null && !command.isEmpty()) {
            JSONObject c = new JSONObject(decrypt(command));
            r.commandName = c.optString("Command");
            JSONObject req = c.optJSONObject("Request");
            if (req != null) r.request = req;
        }
        return r;
    }

    /** Reads the `command` field as the app writes it with AES.encripteToString. */
    public static String decrypt(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES.IV.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static void parseQuery(String q, Map<String, String> into) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.put(name, bytes);
            else r.form.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A plain placeholder picture: one solid colour square, the colour taken from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        int w = 32, h = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
