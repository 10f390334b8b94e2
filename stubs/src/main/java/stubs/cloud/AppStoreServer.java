/*
 * Stand-in for the app-store server behind the home screen's cloud folder: a small HTTP server
 * (com.sun.net.httpserver, loopback, ephemeral port) that computes its answers from a data folder.
 *
 * Data folder layout:
 *   <cat>/                  one folder category, its name is the category id ("cat")
 *   <cat>/category.properties   optional: name, name_en
 *   <cat>/<appId>.properties    name, package, versionCode, developer, detail, stars, price, releaseDate
 *   <cat>/<appId>.png           icon;  <cat>/<appId>.apk  the APK
 *   any other file               served under files/ (e.g. the market APK)
 *
 * Paths below the head (urlHead()): client/app-shelves (category list when cat=0, else the apps of
 * one category), client/app-detail, client/search-shelves (paging), client/register,
 * client/deregister, client/feedback, client/app-check, client/appupdatesuccess,
 * client/appdownloadcount, client/foldviewcount, client/clickappcount (kept and countable),
 * market/login-client.do (sign), files/<path> (icons and APKs, honouring Range).
 */
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppStoreServer implements Closeable {
    private static final String HEAD = "/hiTop/";
    private final File root;
    private final HttpServer server;
    private final Map<String, Map<String, Integer>> counts = new HashMap<>();
    private final Set<String> registered = new HashSet<>();
    private final List<String> feedback = new ArrayList<>();
    private final List<String> ranges = new ArrayList<>();
    private final AtomicLong nextUser = new AtomicLong(1000000000000001L);
    private volatile int chunkDelayMs;

    private AppStoreServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-store-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext(HEAD, this::handle);
        server.start();
    }

    public static AppStoreServer start(File dataFolder) throws IOException {
        return new AppStoreServer(dataFolder);
    }

    /** Base address ending in '/', for NetInteractiveStart.setUrlHead. */
    public String urlHead() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + HEAD;
    }

    /** Sign query address (ends in '?', the client appends its parameters). */
    public String signUrl() {
        return urlHead() + "market/login-client.do?";
    }

    public String fileUrl(String relativePath) {
        return urlHead() + "files/" + relativePath;
    }

    /** Uploaded count for one id: kind is download, folderview, click or updatesuccess. */
    public synchronized int count(String kind, String id) {
        Map<String, Integer> m = counts.get(kind);
        Integer n = m == null ? null : m.get(id);
        return n == null ? 0 : n;
    }

    public synchronized boolean isRegistered(String userId) {
        return registered.contains(userId);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Range headers of the file requests so far ("-" when none was sent). */
    public synchronized List<String> ranges() {
        return new ArrayList<>(ranges);
    }

    /** Slows file bodies down (a pause per 8 KB), so a client can pause mid-way. */
    public void setChunkDelayMs(int ms) {
        chunkDelayMs = ms;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(HEAD.length());
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readBody(ex);
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            JSONObject reply;
            switch (path) {
                case "client/app-shelves":
                    reply = "0".equals(q.get("cat")) ? typelist() : appList(apps(q.get("cat")), 1, Integer.MAX_VALUE);
                    break;
                case "client/app-detail":
                    reply = detail(q.get("id"));
                    break;
                case "client/search-shelves":
                    reply = search(q);
                    break;
                case "client/register":
                    reply = register(user(q), true);
                    break;
                case "client/deregister":
                    reply = register(user(q), false);
                    break;
                case "client/feedback":
                    reply = feedback(parseQuery(new String(body, StandardCharsets.UTF_8)));
                    break;
                case "client/app-check":
                    reply = appCheck(parseQuery(new String(body, StandardCharsets.UTF_8)));
                    break;
                case "client/appupdatesuccess":
                    add("updatesuccess", q.get("appID"), 1);
                    reply = state(0, "ok");
                    break;
                case "client/appdownloadcount":
                    reply = statistics("download", "downloadnum", body);
                    break;
                case "client/foldviewcount":
                    reply = statistics("folderview", "viewnum", body);
                    break;
                case "client/clickappcount":
                    reply = statistics("click", "clicknum", body);
                    break;
                case "market/login-client.do":
                    reply = sign();
                    break;
                default:
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- catalogue ----

    private List<File> categories() {
        File[] dirs = root.listFiles(File::isDirectory);
        if (dirs == null) {
            return Collections.emptyList();
        }
        Arrays.sort(dirs);
        return Arrays.asList(dirs);
    }

    private List<JSONObject> apps(String cat) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        if (cat == null || cat.contains("/") || cat.contains("..")) {
            return list;
        }
        File dir = new File(root, cat);
        File[] props = dir.listFiles((d, n) -> n.endsWith(".properties") && !n.equals("category.properties"));
        if (props == null) {
            return list;
        }
        Arrays.sort(props);
        for (File f : props) {
            list.add(app(cat, f));
        }
        return list;
    }

    private JSONObject app(String cat, File propFile) throws Exception {
        Properties p = load(propFile);
        String id = propFile.getName().substring(0, propFile.getName().length() - ".properties".length());
        File apk = new File(propFile.getParentFile(), id + ".apk");
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("name", p.getProperty("name", id));
        o.put("package", p.getProperty("package", ""));
        o.put("versionCode", p.getProperty("versionCode", "1"));
        o.put("developer", p.getProperty("developer", ""));
        o.put("stars", Double.parseDouble(p.getProperty("stars", "0")));
        o.put("price", Double.parseDouble(p.getProperty("price", "0")));
        o.put("releaseDate", p.getProperty("releaseDate", ""));
        o.put("size", apk.length());
        o.put("kindId", cat);
        o.put("downloads", count("download", id));
        o.put("comNum", 0);
        o.put("downurl", fileUrl(cat + "/" + id + ".apk"));
        o.put("icon", fileUrl(cat + "/" + id + ".png"));
        o.put("url", urlHead() + "client/app-detail?id=" + id);
        o.put("detail", p.getProperty("detail", ""));
        return o;
    }

    private JSONObject findApp(String id) throws Exception {
        for (File dir : categories()) {
            for (JSONObject o : apps(dir.getName())) {
                if (o.getString("id").equals(id)) {
                    return o;
                }
            }
        }
        return null;
    }

    private JSONObject typelist() throws Exception {
        JSONArray list = new JSONArray();
        for (File dir : categories()) {
            Properties p = new File(dir, "category.properties").exists() ? load(new File(dir, "category.properties")) : new Properties();
            list.put(new JSONObject().put("id", dir.getName()).put("name", p.getProperty("name", dir.getName()))
                    .put("icon", "").put("type", "0").put("language", "Chinese"));
            if (p.getProperty("name_en") != null) {
                list.put(new JSONObject().put("id", dir.getName()).put("name", p.getProperty("name_en")).put("language", "English"));
            }
        }
        return new JSONObject().put("type", "0").put("list", list);
    }

    private JSONObject appList(List<JSONObject> all, int page, int perPage) throws Exception {
        int pages = all.isEmpty() ? 0 : (all.size() + perPage - 1) / perPage;
        JSONArray list = new JSONArray();
        int from = (int) Math.min((long) (page - 1) * perPage, all.size());
        int to = (int) Math.min((long) from + perPage, all.size());
        for (JSONObject o : all.subList(Math.max(from, 0), to)) {
            JSONObject item = new JSONObject(o.toString());
            item.remove("detail");
            list.put(item);
        }
        return new JSONObject().put("totalPages", pages).put("count", list.length()).put("type", "1").put("list", list);
    }

    private JSONObject detail(String id) throws Exception {
        JSONObject o = id == null ? null : findApp(id);
        if (o == null) {
            return state(1, "no such app");
        }
        String text = o.getString("detail");
        if (text.isEmpty()) {
            text = o.getString("name") + " " + o.getString("versionCode") + ", " + o.getString("developer");
        }
        return state(0, text);
    }

    private JSONObject search(Map<String, String> q) throws Exception {
        String name = q.getOrDefault("name", "").toLowerCase();
        int page = parseInt(q.get("reqPageNum"), 1);
        int per = parseInt(q.get("maxResults"), 10);
        List<JSONObject> hits = new ArrayList<>();
        for (File dir : categories()) {
            for (JSONObject o : apps(dir.getName())) {
                if (!name.isEmpty() && o.getString("name").toLowerCase().contains(name)) {
                    hits.add(o);
                }
            }
        }
        return appList(hits, page < 1 ? 1 : page, per < 1 ? 10 : per);
    }

    /** Form pairs package=installedVersionCode; answers the listed apps that have a newer version. */
    private JSONObject appCheck(Map<String, String> form) throws Exception {
        List<JSONObject> newer = new ArrayList<>();
        for (File dir : categories()) {
            for (JSONObject o : apps(dir.getName())) {
                String have = form.get(o.getString("package"));
                if (have != null && parseInt(o.getString("versionCode"), 0) > parseInt(have, 0)) {
                    newer.add(o);
                }
            }
        }
        return appList(newer, 1, Integer.MAX_VALUE);
    }

    // ---- device and statistics ----

    private static String user(Map<String, String> q) {
        String sign = q.get("sign");
        if (sign != null && !sign.equals("null")) {
            return sign.substring(sign.lastIndexOf('@') + 1);
        }
        return q.get("userId");
    }

    private synchronized JSONObject register(String user, boolean on) {
        if (user == null) {
            return state(2, "no device");
        }
        if (on) {
            return registered.add(user) ? state(0, "registered") : state(3, "already registered");
        }
        return registered.remove(user) ? state(0, "deregistered") : state(1, "not registered");
    }

    private synchronized JSONObject feedback(Map<String, String> form) {
        String message = form.get("message");
        if (message == null || message.isEmpty()) {
            return state(1, "empty message");
        }
        feedback.add(form.getOrDefault("contact", "") + "|" + form.getOrDefault("OS", "") + "|" + message);
        return state(0, "thanks");
    }

    private JSONObject statistics(String kind, String field, byte[] body) {
        try {
            JSONArray list = new JSONObject(text(body)).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                add(kind, o.getString("id"), o.getInt(field));
            }
            return state(0, "ok");
        } catch (Exception e) {
            return state(1, "bad body");
        }
    }

    private synchronized void add(String kind, String id, int n) {
        if (id != null) {
            counts.computeIfAbsent(kind, k -> new HashMap<>()).merge(id, n, Integer::sum);
        }
    }

    private JSONObject sign() throws Exception {
        String user = String.valueOf(nextUser.getAndIncrement());
        String token = Long.toHexString(Double.doubleToLongBits(Math.random()));
        return state(0, "ok").put("sign", token + "@" + user).put("secretKey", Long.toHexString(System.nanoTime()));
    }

    private static JSONObject state(int code, String info) {
        try {
            return new JSONObject().put("resultcode", String.valueOf(code)).put("resultinfo", info);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- files with Range ----

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File f = new File(root, URLDecoder.decode(rel, "UTF-8"));
        if (rel.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = f.length();
        long start = 0;
        long end = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        synchronized (this) {
            ranges.add(range == null ? "-" : range);
        }
        int code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            start = se[0].isEmpty() ? len - Long.parseLong(se[1]) : Long.parseLong(se[0]);
            end = se[0].isEmpty() || se[1].isEmpty() ? len - 1 : Math.min(Long.parseLong(se[1]), len - 1);
            if (start > end || start >= len) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", rel.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
        long n = end - start + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, n);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            while (n > 0) {
                int r = in.read(buf, 0, (int) Math.min(buf.length, n));
                if (r < 0) {
                    break;
                }
                out.write(buf, 0, r);
                out.flush();
                n -= r;
                if (chunkDelayMs > 0) {
                    Thread.sleep(chunkDelayMs);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away (a paused download)
        }
        ex.close();
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int r; (r = in.read(buf)) > 0; ) {
            out.write(buf, 0, r);
        }
        return out.toByteArray();
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Lenient: values may arrive unencoded (spaces, '@'). */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static Properties load(File f) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }
}
