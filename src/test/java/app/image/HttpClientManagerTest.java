/*
 * Checks HttpClientManager.fetch against a JDK HttpServer on a free loopback port. A body streams
 * back readable, and a cookie set by one path is replayed on later requests to that host name but
 * not to another. A port with no listener gives null rather than an exception. Each test owns its
 * server, and tearDown stops it.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Copies the body into memory in 4 KB chunks and decodes it as UTF-8; try-with-resources
     * closes the stream afterwards.
     */
    private static String read(ResponseBody body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = body.byteStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    @Test
    public void fetchStreamsBodyAndKeepsCookiesPerHost() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoes whatever Cookie header arrived, so each body shows what the client sent; only
        // /login sets sid=42.
        server.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/login")) {
                ex.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/");
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            byte[] b = ("cookie=" + cookie).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        HttpClientManager http = HttpClientManager.getInstance();

        // No cookie exists before /login; the sid=42 it sets goes back on /apk because Path=/
        // covers every path of that host.
        assertEquals("cookie=null", read(http.fetch("http://127.0.0.1:" + port + "/login")));
        assertEquals("cookie=sid=42", read(http.fetch("http://127.0.0.1:" + port + "/apk")));
        // Another host name for the same server gets none of them
        assertEquals("cookie=null", read(http.fetch("http://localhost:" + port + "/apk")));
    }

    @Test
    public void fetchGivesNullWhenNothingAnswers() throws Exception {
        int port;
        // Binding and then closing a socket yields a port that is free and has no listener, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        assertNull(HttpClientManager.getInstance().fetch("http://127.0.0.1:" + port + "/apk"));
    }
}
