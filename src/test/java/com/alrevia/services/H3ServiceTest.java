/*
 * Binds to H3Service through Robolectric and drives it over its AIDL interface, with a
 * MarketServer started fresh for each test to serve the downloads. Each listener callback becomes
 * a line of text in one blocking queue, and await consumes that queue in order, so a run of awaits
 * also checks the order in which events arrive. The tests cover a download ending in an install
 * intent through FileProvider, failed downloads, pausing and cancelling queued or running tasks, a
 * listener that throws, the foreground notification, package broadcasts, uninstall and cache
 * clearing.
 */
package com.alrevia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.garnonix.db.utils.TransUtils;
import com.services.aidl.IAppService;
import com.services.aidl.IProgressListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class H3ServiceTest {
    /**
     * Base of the download URLs the tests pass to load; they are fetched while the MarketServer
     * started in setUp is running.
     */
    private static final String FILES = "http://api.market.example/files/";

    private Application app;
    private MarketServer server;
    private IAppService service;
    /**
     * Filled by listener callbacks, which may run off the test thread, and drained by await; a
     * blocking queue lets the test wait for them.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private File cache;

    /** Records every callback as text. */
    private class Recorder extends IProgressListener.Stub {
        /**
         * Prefix on every recorded line, so lines from the "2nd " listener can be told apart from
         * the first listener's, which have none.
         */
        final String name;
        Recorder(String name) { this.name = name; }
        public void onProgress(String pkg, int p) { events.add(name + "progress " + pkg + " " + p); }
        /**
         * The message is left out of the line, so tests match on package and flag only.
         */
        public void onStatus(String pkg, boolean b, String msg) { events.add(name + "status " + pkg + " " + b); }
        public void onDataTypeChange(String type) { events.add(name + "type " + type); }
        public void onUpdateCurTask(String pkg) { events.add(name + "cur " + pkg); }
        public void onUpdateTaskNum(int n) { events.add(name + "num " + n); }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the host reports no storage state of its own for the app's external files folder
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(""), Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots of an earlier test's (other) folders in a static cache
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = MarketServer.start(new File("src/test/resources/market"));
        // The service is built and bound by hand and its binder is registered with the shadow
        // application, so the bindService call below is answered with this binder.
        IBinder binder = Robolectric.buildService(H3Service.class).create().get().onBind(H3Service.createIntent(app));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, H3Service.class), binder);
        app.bindService(H3Service.createIntent(app), new ServiceConnection() {
            public void onServiceConnected(ComponentName n, IBinder b) { service = IAppService.Stub.asInterface(b); }
            public void onServiceDisconnected(ComponentName n) { }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is posted to the main looper; without idling it, service would
        // still be null on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        service.registerProgressListener(new Recorder(""));
        // Folder where downloaded files are expected; the tests check that files appear and
        // disappear here.
        cache = new File(TransUtils.getRootPath(app), "h3_app_market");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the event, dropping those before it. */
    private void await(String event) throws InterruptedException {
        // The 30-second deadline covers the whole wait, not each event.
        long end = System.currentTimeMillis() + 30000;
        String e;
        // Each poll waits only for the time left, and null means the deadline has passed. Events
        // that don't match are dropped, so a later await can never match an event that came before
        // this one.
        while ((e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (e.equals(event)) {
                return;
            }
        }
        throw new AssertionError("no " + event);
    }

    @Test
    public void loadDownloadsChecksAndInstallsThroughFileProvider() throws Exception {
        // Expected order: current task set, progress reaching 100, task count 1, then a status
        // with flag false, by which point the install intent has been started.
        service.load("com.example.weather", FILES + "weather.apk");
        await("cur com.example.weather");
        await("progress com.example.weather 100");
        await("num 1");
        await("status com.example.weather false");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK goes to the installer as a content URI under the app's FileProvider authority,
        // not as a file path.
        assertEquals("com.market20282.fileprovider", install.getData().getAuthority());
        File apk = new File(cache, "weather.apk");
        assertTrue(apk.isFile());
        // once installed, the downloaded APK goes
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
    }

    @Test
    public void failedOrNonApkDownloadReportsFailureAndLeavesNoFile() throws Exception {
        // Three failures in turn, a non-APK file, a port that refuses connections and a null URL,
        // must each end in a false status with no file left, and no install intent at the end.
        service.load("com.example.bad", FILES + "icon.png");
        await("status com.example.bad false");
        assertFalse(new File(cache, "icon.png").exists());
        service.load("com.example.gone", "http://127.0.0.1:1/gone.apk");
        await("status com.example.gone false");
        assertFalse(new File(cache, "gone.apk").exists());
        service.load("com.example.nourl", null);
        await("status com.example.nourl false");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pauseCancelAndStatusOfQueuedTasks() throws Exception {
        // a download that hangs keeps the one download thread busy, so later tasks wait in the queue
        try (ServerSocket hang = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            service.load("com.example.hang", "http://127.0.0.1:" + hang.getLocalPort() + "/hang.apk");
            // Accepting first makes sure the hanging download is running before the next task is
            // queued.
            Socket s = hang.accept();
            service.load("com.example.weather", FILES + "weather.apk");
            // The iterator is taken before the tasks change; the check below shows that pausing
            // does not disturb a list already handed out.
            Iterator<String> tasks = service.getCurTaskList().iterator();
            // getTaskStatus answers through onDataTypeChange, and a task still waiting in the
            // queue is reported as DOWNLOADING.
            service.getTaskStatus("com.example.weather");
            await("type DOWNLOADING");
            service.pauseTask("com.example.weather");
            // the list handed out stays whole while the service changes its tasks
            assertEquals("com.example.hang", tasks.next());
            service.getTaskStatus("com.example.weather");
            await("type PAUSE");
            // A task that is loaded and cancelled straight away reports NONE.
            service.load("com.example.tvplayer", FILES + "tvplayer.apk");
            service.cancelTask("com.example.tvplayer");
            service.getTaskStatus("com.example.tvplayer");
            await("type NONE");
            // Closing the accepted connection ends the hanging download with a failure; after that
            // no task is left, the paused one included.
            s.close();
        }
        await("status com.example.hang false");
        assertEquals(0, service.getCurTaskList().size());
    }

    @Test
    public void pausingARunningDownloadStopsItBeforeInstall() throws Exception {
        byte[] apk = Files.readAllBytes(new File("src/test/resources/market/files/weather.apk").toPath());
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The test answers the request itself, so the pause can be sent while the connection
            // is open and before any response byte.
            service.load("com.example.weather", "http://127.0.0.1:" + slow.getLocalPort() + "/weather.apk");
            try (Socket s = slow.accept()) {
                await("cur com.example.weather");
                service.pauseTask("com.example.weather");
                // The whole APK is sent after the pause, so only the pause can keep it from being
                // installed.
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\n\r\n").getBytes());
                s.getOutputStream().write(apk);
                // a later task on the same download thread, then an uninstall on the install thread
                service.load("com.example.gone", "http://127.0.0.1:1/gone.apk");
                await("status com.example.gone false");
            }
        }
        service.uninstall("com.example.tvplayer");
        await("status com.example.tvplayer false");
        // Started activities come out oldest first, so a delete intent first and nothing after it
        // shows that no install intent was started for the paused download.
        assertEquals(Intent.ACTION_DELETE, shadowOf(app).getNextStartedActivity().getAction());
        assertNull("no install before it", shadowOf(app).getNextStartedActivity());
        service.getTaskStatus("com.example.weather");
        await("type PAUSE");
    }

    @Test
    public void aDeadListenerStopsNeitherTheDownloadNorLaterBroadcasts() throws Exception {
        // A second listener throws DeadObjectException on progress and current-task callbacks; the
        // first listener must still get the final status, and the install must still start.
        service.registerProgressListener(new IProgressListener.Stub() {
            public void onProgress(String pkg, int p) throws DeadObjectException { throw new DeadObjectException(); }
            public void onStatus(String pkg, boolean b, String msg) { }
            public void onDataTypeChange(String type) { }
            public void onUpdateCurTask(String pkg) throws DeadObjectException { throw new DeadObjectException(); }
            public void onUpdateTaskNum(int n) { }
        });
        service.load("com.example.weather", FILES + "weather.apk");
        await("status com.example.weather false");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void keepAliveRunsInTheForegroundOnAChannel() throws Exception {
        // Built apart from the bound service and started directly; starting it also starts another
        // service, whose class the test reads from that start intent.
        H3Service h3 = Robolectric.buildService(H3Service.class).create().startCommand(0, 1).get();
        Class<? extends Service> stop = Class.forName(shadowOf(app).getNextStartedService().getComponent()
                .getClassName()).asSubclass(Service.class);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Both services must run in the foreground with a notification whose channel is registered
        // with the NotificationManager.
        for (Service s : new Service[] {h3, Robolectric.buildService(stop).create().startCommand(0, 1).get()}) {
            assertNotNull(nm.getNotificationChannel(shadowOf(s).getLastForegroundNotification().getChannelId()));
        }
    }

    @Test
    public void packageChangesReachEveryListenerAndUninstallAsksToDelete() throws Exception {
        service.registerProgressListener(new Recorder("2nd "));
        // Broadcasts for one added and one removed package; idling delivers them to the service's
        // receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.tvplayer")));
        shadowOf(Looper.getMainLooper()).idle();
        // contains checks presence without removing events or fixing their order; both listeners
        // must get a true status for each package.
        assertTrue(events.contains("status com.example.weather true"));
        assertTrue(events.contains("2nd status com.example.weather true"));
        assertTrue(events.contains("2nd status com.example.tvplayer true"));

        // Uninstall reports a false status and asks the system to delete the app through a
        // package: URI.
        service.uninstall("com.example.weather");
        await("status com.example.weather false");
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertNotNull(delete);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.weather", delete.getDataString());
    }

    @Test
    public void clearOldFilesEmptiesTheCacheFolder() throws Exception {
        File old = new File(cache, "old.apk");
        cache.mkdirs();
        assertTrue(old.createNewFile());
        // The file may be removed after the call returns, so the test polls for up to 30 seconds.
        service.clearOldF();
        long end = System.currentTimeMillis() + 30000;
        while (old.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(old.exists());
    }
}
