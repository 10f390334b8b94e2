/*
 * Stand-in for the app update server (self-update library, 005_selfupdate): a small HTTP server on
 * the loopback address and an ephemeral port that answers the version check, serves the file list
 * and the package files, and takes reports. Its answers come from a data folder of its own:
 *   <data>/<packageName>/app.properties  versionCode, versionName, name, description
 *                                        (optional forceRemind, autoPollingCycle)
 *   <data>/<packageName>/*.apk           the file it offers (the first by name)
 * It holds the private half of the key the library's RsaEncryptor encrypts the IMEI with.
 */
package stubs.selfupdate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateServer {
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAIEqX7TixWBPd2v+2p4BGgO0kKmDSl6IcwukFG6J2S2C8c6+k7kGliD13NYA03eYhGndfF8SsK1h8kjPdd1HW0AYRAcT+pnna2WsFg0qa9XmdSw+URaGGsbU9T8QlrFc7pNDC3vcDpdW7WWBuKXRx3RpX5DGdiOovQy+EjAZ8KGpAgMBAAECgYAeJUUcAvcc4L8W+e6NBOXM6pX+shEn2gG7vEo2eD6zNAX6ghkZDFP6klc9rQitt29kA9jUmZiZhqwU2TKBd/dwOE6qGtmZptpDr/PyRItPbMa77Hgm9wL07eXEilbh+h70G9ISxkgvmpq5VZ8La1Yo+u8Y5vuezDadq/zTiT3Z/wJBAIkS2/6qtLftd7RL9LLw3uN3upkhNF9q5s+r7wy5t2vWVQ2l49pZO2qNGLlaPGv+Irmc7kxDSDLUmWUUNZiepSsCQQDxOw2M+C9sTHRYYm58hnSP/N8cIHyL9q6GCDT1QMxvF3PYjc+iZGVf9uRDVlGXXkfviyNABUlGRIoIZ1qdrtJ7AkAB5Ai00pX7k4L7MbEGZtwsNxKT2ilmx4q3gp+hhU5KZoJ11bv23xQ6vAeDRwNeWfsQpGGFG8h7KwOSqVyz5jxRAkEAkxq817NdUACLjn5v+/YOTOQatk9FRCDpKokEqm6afEBj/7Hy5YetnkizyDByTwlKetRxaZAPsA8J0bgdNT0v0wJARcjEhmpr/6aN9qHwP8QaOJcRhQJU1XCjzwQZMiLcwEHeERIQ64f/+Rnqst4SMNh+P7O+eTZAoYmgyvYodvf/HQ==";

    private final File dataDir;
    private HttpServer server;

    public UpdateServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/check", this::check);
        server.createContext("/report", this::report);
        server.createContext("/", this::file);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getCheckUrl() {
        return base() + "check";
    }

    public String getReportUrl() {
        return base() + "report";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** POST check: status 0 and the offered component if the caller's version code is older, else status 1. */
    private void check(HttpExchange ex) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject component = request.getJSONArray("components").getJSONObject(0);
            String pkg = component.getString("PackageName");
            long callerCode = Long.parseLong(component.getString("PackageVersionCode"));
            JSONObject rules = request.optJSONObject("rules");
            String imei = rules == null ? null : rules.optString("IMEI", null);
            System.out.println("update server: check " + pkg + " " + callerCode + " from IMEI " + decrypt(imei));

            Properties app = load(pkg);
            File offered = offered(pkg);
            if (app == null || offered == null || callerCode >= Long.parseLong(app.getProperty("versionCode"))) {
                answer.put("status", "1");
            } else {
                JSONObject c = new JSONObject();
                c.put("name", app.getProperty("name"));
                c.put("version", app.getProperty("versionName"));
                c.put("versionID", app.getProperty("versionCode"));
                c.put("description", app.getProperty("description"));
                c.put("url", base() + pkg + "/");
                c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(offered.lastModified())));
                c.put("size", String.valueOf(offered.length()));
                c.put("componentID", String.valueOf(Arrays.asList(packages()).indexOf(pkg) + 1));
                answer.put("status", "0");
                answer.put("components", new JSONArray().put(c));
                answer.put("config", new JSONObject().put("forceRemind", app.getProperty("forceRemind", "0")));
                if (app.getProperty("autoPollingCycle") != null) {
                    answer.put("autoPollingCycle", app.getProperty("autoPollingCycle"));
                }
            }
        } catch (Exception e) {
            System.out.println("update server: bad check request: " + e);
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()));
            return;
        }
        send(ex, 200, "application/json", answer.toString());
    }

    /** GET /<pkg>/full/filelist.xml (computed from the offered file) or /<pkg>/full/<file>. */
    private void file(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        Properties app = parts.length == 4 && "full".equals(parts[2]) ? load(parts[1]) : null;
        File offered = app == null ? null : offered(parts[1]);
        if (offered == null) {
            send(ex, 404, "text/plain", "not found");
        } else if ("filelist.xml".equals(parts[3])) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><files><file>"
                    + tag("name", app.getProperty("name")) + tag("spath", offered.getName())
                    + tag("md5", md5(offered)) + tag("size", String.valueOf(offered.length()))
                    + tag("packageName", parts[1]) + tag("versionName", app.getProperty("versionName"))
                    + tag("versionCode", app.getProperty("versionCode")) + "</file></files></root>\n";
            send(ex, 200, "text/xml", xml);
        } else if (parts[3].equals(offered.getName())) {
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, offered.length());
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(offered.toPath(), out);
            }
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    /** POST report: logged and acknowledged. */
    private void report(HttpExchange ex) throws IOException {
        System.out.println("update server: report " + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        send(ex, 200, "application/json", new JSONObject().toString());
    }

    private String[] packages() {
        String[] names = dataDir.list();
        Arrays.sort(names);
        return names;
    }

    private Properties load(String pkg) throws IOException {
        File f = new File(new File(dataDir, pkg), "app.properties");
        if (pkg.isEmpty() || pkg.startsWith(".") || !f.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    private File offered(String pkg) {
        File[] apks = new File(dataDir, pkg).listFiles((d, n) -> n.endsWith(".apk"));
        if (apks == null || apks.length == 0) {
            return null;
        }
        Arrays.sort(apks);
        return apks[0];
    }

    private static String decrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "(undecryptable: " + e + ")";
        }
    }

    private static String md5(File f) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String tag(String name, String value) {
        String v = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + v + "</" + name + ">";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
