/*
 * Stand-in for the maker's market server (api.market.example) and update server
 * (www.update-server.example), which can't be had. Loopback only. start() points the JVM's
 * HTTP proxy (http.proxyHost/http.proxyPort) at it, so the app's absolute URLs arrive here
 * and it reads the absolute request URI.
 *   POST /api/app  genJsonStr's JSON {"method","system":{from,version,nonce,time,sign},"params"}:
 *                  a sign unlike CYUtil's (md5 of method+time+appKey) answers code 401;
 *                  1-1-5 answers root/catalog.json; the login methods 1-1-2, 1-1-3, 1-1-9
 *                  (licence server) are always refused (code 403); pay 1-1-6 answers unpaid
 *                  (code 1); other methods code 404.
 *   GET  .../update.json  root/update.json;  GET /files/NAME  root/files/NAME (icons, APKs);
 *   GET  /ip       public-IP lookup: the caller's address.
 * Run by hand: java -cp ... stubs.MarketServer [root] (default src/test/resources/market).
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MarketServer {
    private final HttpServer server;
    private final File root;
    /** The app key the app was given (MainActivity's); requests are signed with it. */
    private final String appKey = "YOUR_APP_KEY";

    private MarketServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MarketServer start(File root) throws IOException {
        MarketServer s = new MarketServer(root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body;
                try (InputStream in = ex.getRequestBody()) {
                    body = in.readAllBytes();
                }
                send(ex, 200, api(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/update.json")) {
                file(ex, new File(root, "update.json"));
            } else if (path.startsWith("/files/") && !path.contains("..")) {
                file(ex, new File(root, path.substring(1)));
            } else if (path.equals("/ip")) {
                // Through this loopback-only server the caller's address is always a loopback one,
                // and "addr" is fixed, whereas a real public-IP lookup reports the caller's public
                // address.
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                send(ex, 200, ("{\"ip\":\"" + ip + "\",\"addr\":\"loopback\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private String api(String json) throws IOException {
        JsonObject req;
        try {
            req = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return err(400, "bad request");
        }
        String method = req.has("method") ? req.get("method").getAsString() : "";
        JsonObject sys = req.has("system") ? req.getAsJsonObject("system") : new JsonObject();
        if (!signOk(method, sys)) {
            return err(401, "sign error");
        }
        switch (method) {
            case "1-1-5":
                return new String(Files.readAllBytes(new File(root, "catalog.json").toPath()), StandardCharsets.UTF_8);
            case "1-1-2":
            case "1-1-3":
            case "1-1-9":
                return err(403, "licence refused by the stand-in server");
            case "1-1-6":
                return err(1, "unpaid");
            default:
                return err(404, "unknown method");
        }
    }

    /** As com.rendara.utils.CYUtil.genS: md5 hex of method + time + appKey. */
    private boolean signOk(String method, JsonObject sys) {
        if (!sys.has("sign") || !sys.has("time")) {
            return false;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5")
                    .digest((method + sys.get("time").getAsString() + appKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString().equals(sys.get("sign").getAsString());
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    private static String err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o.toString();
    }

    private static void file(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, new byte[0]);
        } else {
            send(ex, 200, Files.readAllBytes(f.toPath()));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] b) throws IOException {
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "src/test/resources/market");
        MarketServer s = new MarketServer(root);
        System.out.println("MarketServer on 127.0.0.1:" + s.port() + " serving " + root.getAbsolutePath()
                + "\nrun the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
    }
}
