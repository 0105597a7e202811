/*
 * Tests AppScanManager's queries and event handling against the GreenDao tables, which setUp
 * empties and seeds with two kinds, two Tools apps and one SerApp row. Every test starts from a
 * fresh singleton with a recording AppListener; results come back through the queue in delivery
 * order. The package-event tests send real broadcasts and then poll the tables until every row of
 * the package holds the expected status. One test runs the full startup against a MarketServer,
 * through login and GarnoNix init to the scan that finds the app's own newer version, and checks
 * the update file that arrives.
 */
package app.installed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.alrevia.data.DataType;
import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.utils.db.GreenDaoMgr;
import com.garnonix.db.GarnoNix;
import com.rendara.listeners.OnSimpleActListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import listener.AppListener;
import stubs.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class AppScanManagerTest {
    private AppScanManager manager;
    /**
     * Each callback puts one list here, so a test reads results in the order the manager delivered
     * them; a single app arrives as a one-element list.
     */
    private final BlockingQueue<List<?>> loaded = new LinkedBlockingQueue<>();
    private final AppListener recorder = new AppListener() {
        public void onNetworkChanged(boolean available) {}
        public void onSpeedChanged(String speed) {}
        public void onAppLoaded(SimpleApp app) { loaded.add(Collections.singletonList(app)); }
        public void onAppsLoaded(List<SimpleApp> apps) { loaded.add(apps); }
        public void onKindsLoaded(List<Kind> kinds) { loaded.add(kinds); }
    };

    @Before
    public void setUp() throws Exception {
        // Nulls the private static singleton so getInstance builds a new manager; one left by an
        // earlier test would keep its listeners and state.
        Field f = AppScanManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        manager = AppScanManager.getInstance();
        manager.setListAllApps(false);
        manager.addOnAppListener(recorder);
        GreenDaoMgr db = GreenDaoMgr.getInstance();
        // The three tables are emptied before seeding, so rows from other tests cannot change what
        // the queries return.
        db.clearKindAll();
        db.clearSerAppAll();
        db.clearSimpleAppAll();
        // System comes first, so it is the kind loadKinds leaves out unless
        // setShowFirstKind(true).
        db.insertKinds(new ArrayList<>(Arrays.asList(new Kind(0, "System", "System"), new Kind(1, "Tools", "Tools"))));
        // The seventh argument is 1 for Weather and 2 for Hidden; that value is what
        // typeTwoAppsListedOnlyForAllApps filters on.
        db.insertSimpleAppList(new ArrayList<>(Arrays.asList(
                new SimpleApp(0, "Weather", "Weather", "com.example.weather", 4f, "w.png", 1, DataType.UNINSTALL, "Tools"),
                new SimpleApp(1, "Hidden", "Hidden", "com.example.hidden", 4f, "h.png", 2, DataType.UNINSTALL, "Tools"))));
        // One SerApp row for weather, so a package event has both a SerApp row and a SimpleApp row
        // to change.
        SerApp serApp = new SerApp();
        serApp.setId(0);
        serApp.setPackagename("com.example.weather");
        serApp.setStatus(DataType.UNINSTALL);
        db.insertSerApp(serApp);
    }

    @After
    public void tearDown() {
        manager.setListAllApps(false); // static, outlives the manager
        manager.release();
    }

    /**
     * Takes the next delivered list, waiting up to 30 s, and maps kinds to names and apps to
     * package names. If nothing arrives, poll gives null and the loop throws, failing the test.
     */
    private List<String> names() throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (Object o : loaded.poll(30, TimeUnit.SECONDS)) {
            out.add(o instanceof Kind ? ((Kind) o).getName() : ((SimpleApp) o).getPackageName());
        }
        return out;
    }

    @Test
    public void firstKindHiddenUnlessShown() throws Exception {
        manager.loadKinds();
        assertEquals(Arrays.asList("Tools"), names());
        manager.setShowFirstKind(true);
        manager.loadKinds();
        assertEquals(Arrays.asList("System", "Tools"), names());
    }

    @Test
    public void typeTwoAppsListedOnlyForAllApps() throws Exception {
        // With listAllApps off only the type-1 row comes back; once it is on, the type-2 row
        // follows it in that order.
        manager.loadSimpleApps("Tools");
        assertEquals(Arrays.asList("com.example.weather"), names());
        manager.setListAllApps(true);
        manager.loadSimpleApps("Tools");
        assertEquals(Arrays.asList("com.example.weather", "com.example.hidden"), names());
    }

    /** Every stored status (SerApp and SimpleApp rows in each kind) of the package once the event is handled. */
    private Set<DataType> statusAfter(String action, String pkg) throws InterruptedException {
        // The receiver runs on the main looper, hence the idle; the stored rows change later,
        // hence the polling that follows.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        // REMOVED expects every row to read UNINSTALL; ADDED, like any other action, expects
        // INSTALL.
        Set<DataType> want = Collections.singleton(Intent.ACTION_PACKAGE_REMOVED.equals(action) ? DataType.UNINSTALL : DataType.INSTALL);
        Set<DataType> stored = null;
        // Up to 1500 rounds of 20 ms, about 30 s. It stops only when the collected set is exactly
        // the wanted one, so any single row still holding the old status keeps it polling.
        for (int i = 0; i < 1500 && !want.equals(stored); i++) {
            Thread.sleep(20);
            GreenDaoMgr db = GreenDaoMgr.getInstance();
            // Drops cached entities so each round reads the current rows rather than objects
            // loaded earlier.
            db.clearCache();
            stored = new HashSet<>();
            for (SerApp a : db.querySerAppList()) if (pkg.equals(a.getPackagename())) stored.add(a.getStatus());
            // Both kinds are read because one package can sit under several of them.
            for (String kind : Arrays.asList("System", "Tools")) {
                for (SimpleApp a : db.querySimpleAppsForKind(kind)) if (pkg.equals(a.getPackageName())) stored.add(a.getStatus());
            }
        }
        return stored;
    }

    @Test
    public void ownEntryAtHigherVersionStartsItsDownload() throws Exception {
        // a server without update.json: only the catalog's own entry (version 2, installed 1) can start it
        Path root = Files.createTempDirectory("market");
        Files.copy(Paths.get("src/test/resources/market/catalog.json"), root.resolve("catalog.json"));
        Files.createDirectory(root.resolve("files"));
        Files.copy(Paths.get("src/test/resources/market/files/market.apk"), root.resolve("files/market.apk"));
        // The server serves the temp directory and is stopped in finally even when an assertion
        // fails.
        MarketServer server = MarketServer.start(root.toFile());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Marks the app's external files dir as mounted before the manager starts.
            ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(""), Environment.MEDIA_MOUNTED);
            BlockingQueue<File> updates = new LinkedBlockingQueue<>();
            manager.init(app, "http://api.market.example/api/app", "YOUR_APP_ID", "YOUR_APP_KEY",
                    "YOUR_APP_IV", "com.market20282.fileprovider", "market", true, 17177171);
            // Collects each APK file the manager announces as an update; the poll below waits up
            // to 30 s for the first.
            manager.addActListener(new OnSimpleActListener() {
                @Override
                public void onUpdate(File apkFile, String tips) {
                    updates.add(apkFile);
                }
            });
            // The translator and the init task have to run before the wait, since they lead to the
            // login and GarnoNix init that the loop waits for.
            manager.initTranslator(app, new Handler(Looper.getMainLooper()));
            manager.startInitTask(app);
            // Waits up to 30 s for both; scanSerApp runs even if they never finish, and the checks
            // after it then fail.
            for (int i = 0; i < 1500 && !(manager.isLoginOK() && GarnoNix.Ins().isInited()); i++) Thread.sleep(20);
            manager.scanSerApp();
            File apk = updates.poll(30, TimeUnit.SECONDS);
            // The manager has marked its own package UPDATE, and the file it handed over has the
            // same size as the served APK.
            assertEquals(DataType.UPDATE, GreenDaoMgr.getInstance().querySerAppForPck("com.market20282").getStatus());
            assertEquals(Files.size(root.resolve("files/market.apk")), apk.length());
        } finally {
            server.stop();
        }
    }

    @Test
    public void packageAddedAndRemovedUpdateStoredStatus() throws Exception {
        // Added and then removed on the same package, so the status is shown to change both ways.
        assertEquals(Collections.singleton(DataType.INSTALL), statusAfter(Intent.ACTION_PACKAGE_ADDED, "com.example.weather"));
        assertEquals(Collections.singleton(DataType.UNINSTALL), statusAfter(Intent.ACTION_PACKAGE_REMOVED, "com.example.weather"));
    }

    @Test
    public void appUnderTwoKindsLoadsAndTakesStatusInBoth() throws Exception {
        GreenDaoMgr db = GreenDaoMgr.getInstance();
        // The same package is stored once under each kind, with row ids 2 and 3.
        db.insertSimpleAppList(new ArrayList<>(Arrays.asList(
                new SimpleApp(2, "Clock", "Clock", "com.demo.clock", 4f, "c.png", 1, DataType.UNINSTALL, "System"),
                new SimpleApp(3, "Clock", "Clock", "com.demo.clock", 4f, "c.png", 1, DataType.UNINSTALL, "Tools"))));
        for (String kind : Arrays.asList("System", "Tools")) {
            SerApp serApp = new SerApp();
            // Ids come from the kind name lengths, System 6 and Tools 5, which keeps the two rows
            // apart and clear of weather's id 0.
            serApp.setId(kind.length());
            serApp.setPackagename("com.demo.clock");
            serApp.setKindStr(kind);
            serApp.setStatus(DataType.UNINSTALL);
            db.insertSerApp(serApp);
        }
        manager.loadSimpleApp("com.demo.clock"); // the download bar's name and icon
        // Only one app comes back, although two rows hold the package.
        assertEquals(Arrays.asList("com.demo.clock"), names());
        // The set holds a single status only when every row under both kinds agrees.
        assertEquals(Collections.singleton(DataType.INSTALL), statusAfter(Intent.ACTION_PACKAGE_ADDED, "com.demo.clock"));
        assertEquals(Collections.singleton(DataType.UNINSTALL), statusAfter(Intent.ACTION_PACKAGE_REMOVED, "com.demo.clock"));
    }
}
