/*
 * A static block reads web.txt once: G lines become the gateways, the last P line the payment
 * host, and the last V line the update record. Fields 3 and 4 of that record seed the version pair
 * that reset restores. start binds one HTTPS listener on loopback port 4001 and routes every path
 * through handle, which turns any exception into a 500 carrying its text. stop unbinds the
 * listener and calls reset.
 */
package hk.evdero.www.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the broker's web hosts (*.example:4001, pointed at 127.0.0.1 by stubs/hosts), all on one
 * loopback server: the config JSON of config.app.example and config.example, the payment host API, the
 * version service of config(2).update-service.example and the update package it names. Data: web.txt.
 * It speaks HTTPS with the test key and certificate of web.p12 (password "standins", names: the hosts of
 * stubs/hosts), which the JVM is handed as its trust store.
 */
public final class WebServer {
    /** The key of the secret key's encoding: XOR, then BASE64 (the app's SecretKeyTool decodes it). */
    private static final String XOR_KEY = "YOUR_XOR_KEY";
    private static final List<String[]> gateways = new ArrayList<>();
    private static String[] pay, update;
    private static volatile String version, minVersion;
    private static volatile int configError;
    private static HttpsServer server;

    static {
        for (String line : new String(resource("web.txt"), StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.split("\\|");
            if (line.startsWith("G|"))
                gateways.add(f);
            else if (line.startsWith("P|"))
                pay = f;
            else if (line.startsWith("V|"))
                update = f;
        }
        reset();
    }

    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 4001), 0);
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(new ByteArrayInputStream(resource("web.p12")), "standins".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standins".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (Exception e) {
            throw new IOException(e);
        }
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                reply(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        server.start();
    }

    /** Stops the server; the version and the config's answer go back to the data's. */
    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
        reset();
    }

    /** The latest and the least version that the version service reports (the data's until stop()). */
    public static void setVersion(String latest, String least) {
        version = latest;
        minVersion = least;
    }

    /** Makes both config hosts answer this HTTP status; 0: the config again. */
    public static void setConfigError(int status) {
        configError = status;
    }

    private static void reset() {
        setVersion(update[3], update[4]);
        configError = 0;
    }

    private static void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null)
            for (String kv : ex.getRequestURI().getRawQuery().split("&"))
                if (kv.indexOf('=') > 0)
                    q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
        if (path.equals("/Config/" + update[1] + ".json")) {
            if (configError != 0) {
                reply(ex, configError, new byte[0], "text/plain");
                return;
            }
            JSONArray list = new JSONArray();
            for (String[] g : gateways)
                list.put(new JSONObject().put("mobileGateway", g[1]).put("apiHost", g[2]).put("secretKey", encode(g[3])));
            json(ex, list.toString());
        } else if (path.equals("/api/paymenthost")) {
            String signed = q.get("SubAccountID") + "|" + q.get("TimeStamp") + "|" + q.get("Version") + "|";
            // A request passes only with Version 2.1 and a SignMsg equal to the lowercase,
            // zero-padded hex MD5 of "SubAccountID|TimeStamp|Version|" followed by the plain
            // secret of some gateway. For example, 1, 2 and 2.1 with secret s must sign
            // md5("1|2|2.1|s"). A missing parameter enters the string as "null".
            if (!"2.1".equals(q.get("Version")) || gateways.stream().noneMatch(g -> md5(signed + g[3]).equals(q.get("SignMsg"))))
                reply(ex, 403, "SignMsg".getBytes(StandardCharsets.UTF_8), "text/plain");
            else
                json(ex, new JSONObject().put("data", new JSONArray().put(new JSONObject().put("PayHost", pay[1]).put("IsDefault", pay[2]))).toString());
        } else if (path.equals("/UpgradeService.asmx/GetVersion") && ex.getRequestMethod().equals("POST")) {
            JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!req.optString("product").equals(update[1]) || !req.optString("os").equals(update[2]))
                reply(ex, 404, new byte[0], "text/plain");
            else
                json(ex, new JSONObject().put("version", version).put("minVersion", minVersion).put("description", update[5])
                        .put("files", new JSONArray().put(new JSONObject().put("url", update[6]))).toString());
        } else if (path.equals(URI.create(update[6]).getPath())) {
            reply(ex, 200, resource(path.substring(path.lastIndexOf('/') + 1)), "application/vnd.android.package-archive");
        } else {
            reply(ex, 404, new byte[0], "text/plain");
        }
    }

    private static String encode(String secret) {
        byte[] b = new byte[secret.length()];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) (secret.charAt(i) ^ XOR_KEY.charAt(i % XOR_KEY.length()));
        return Base64.getEncoder().encodeToString(b);
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        reply(ex, 200, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] resource(String name) {
        try (InputStream in = WebServer.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
