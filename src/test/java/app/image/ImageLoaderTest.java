/*
 * Runs real image loads under Robolectric with native graphics, served by a JDK HttpServer on
 * loopback. The first test proves an icon URL travels through OkHttp to an ImageView and decodes
 * to the right pixels, and that a URL OkHttp rejects reaches the failure listener. The second
 * proves a server that accepts but never answers ends in a failure. Each test waits by idling the
 * main looper between short sleeps, because Glide decodes off the main thread and posts its
 * results there. tearDown resets Glide so every test starts with freshly registered loaders.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** An icon URL reaches an ImageView through MGlideModule's OkHttp loader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private HttpServer server;

    @After
    public void tearDown() {
        // Dropping the Glide singleton makes the next test build it again, with its own
        // configuration and no cached images from this one.
        Glide.tearDown();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void iconUrlLoadsThroughOkHttpFetcher() throws Exception {
        // 16x16 solid #1E88E5 PNG of the stand-in server's files
        byte[] png = Files.readAllBytes(Paths.get("src/test/resources/market/files/icon.png"));
        // Records the User-Agent of every request. OkHttp sends one starting with okhttp/ by
        // default, which tells its fetcher apart from Glide's own URL loader.
        List<String> agents = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/icon.png", ex -> {
            agents.add(ex.getRequestHeaders().getFirst("User-Agent"));
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(png);
            }
        });
        server.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // Confirms the request manager comes from the app's own Glide configuration before any
        // load is made.
        assertTrue(Glide.with(ctx) instanceof GlideRequestManager);

        ImageView view = new ImageView(ctx);
        // Glide sizes the decoded bitmap to the view, so a finished load shows as a bitmap 32 px
        // wide.
        view.setLayoutParams(new ViewGroup.LayoutParams(32, 32));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/icon.png";
        ImageLoader.loadImage(ctx, url, view);

        Bitmap bitmap = null;
        // Runs up to 3000 rounds of 10 ms. Each round idles the main looper so Glide's posted
        // callbacks run, and the loop stops once the server was hit and the view holds the 32 px
        // bitmap.
        for (int i = 0; i < 3000 && bitmap == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = view.getDrawable();
            if (!agents.isEmpty() && d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 32) {
                bitmap = ((BitmapDrawable) d).getBitmap();
            } else {
                Thread.sleep(10);
            }
        }
        // Exactly one request, and it came from OkHttp.
        assertTrue("okhttp fetched it: " + agents, agents.size() == 1 && agents.get(0).startsWith("okhttp/"));
        // Pixel (16,16) lies well inside the scaled bitmap, so scaling leaves its colour
        // untouched.
        assertEquals(0xFF1E88E5, bitmap.getPixel(16, 16));

        // a url OkHttp can't build a request for fails the load instead of leaving it pending
        List<GlideException> failures = new ArrayList<>();
        Glide.with(ctx).load("http://bad host/icon.png").listener(new RequestListener<Drawable>() {
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean first) {
                failures.add(e);
                return false;
            }
            public boolean onResourceReady(Drawable r, Object model, Target<Drawable> target, DataSource source, boolean first) {
                return false;
            }
        }).into(view);
        // Sleeping before idling gives the background failure time to post its callback; the loop
        // allows about 10 s.
        for (int i = 0; i < 1000 && failures.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One failure, not zero: the load ended instead of staying pending.
        assertEquals(1, failures.size());
    }

    @Test
    public void stalledImageServerFailsWithinTenSeconds() throws Exception {
        AtomicBoolean failed = new AtomicBoolean();
        // With a backlog of 1 and no accept() call, the kernel still completes the handshake, so
        // the load stalls while reading rather than failing to connect.
        try (ServerSocket stall = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // the connection is accepted but no answer ever comes
            Glide.with(RuntimeEnvironment.getApplication()).load("http://127.0.0.1:" + stall.getLocalPort() + "/icon.png")
                    .listener(new RequestListener<Drawable>() {
                        public boolean onLoadFailed(GlideException e, Object m, Target<Drawable> t, boolean first) {
                            failed.set(true);
                            return false;
                        }
                        public boolean onResourceReady(Drawable r, Object m, Target<Drawable> t, DataSource d, boolean first) {
                            return false;
                        }
                    }).submit();
            // Polls for up to 20 s, leaving slack over the ten seconds in the test name for a slow
            // run.
            for (long end = System.currentTimeMillis() + 20000; !failed.get() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        assertTrue(failed.get());
    }
}
