package app.installed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alrevia.data.DataType;
import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.utils.db.GeenDaoMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import listener.AppListener;

@RunWith(RobolectricTestRunner.class)
public class AppScanManagerTest {
    private AppScanManager manager;
    private final BlockingQueue<List<?>> loaded = new LinkedBlockingQueue<>();
    private final AppListener recorder = new AppListener() {
        public void onNetworkChanged(boolean available) {}
        public void onSpeedChanged(String speed) {}
        public void onAppLoaded(SimpleApp app) {}
        public void onAppsLoaded(List<SimpleApp> apps) { loaded.add(apps); }
        public void onKindsLoaded(List<Kind> kinds) { loaded.add(kinds); }
    };

    @Before
    public void setUp() throws Exception {
        Field f = AppScanManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        manager = AppScanManager.getInstance();
        manager.setListAllApps(false);
        manager.addOnAppListener(recorder);
        GeenDaoMgr db = GeenDaoMgr.getInstance();
        db.clearKindAll();
        db.clearSerAppAll();
        db.clearSimpleAppAll();
        db.insertKinds(new ArrayList<>(Arrays.asList(new Kind(0, "System", "System"), new Kind(1, "Tools", "Tools"))));
        db.insertSimpleAppList(new ArrayList<>(Arrays.asList(
                new SimpleApp(0, "Weather", "Weather", "com.example.weather", 4f, "w.png", 1, DataType.UNINSTALL, "Tools"),
                new SimpleApp(1, "Hidden", "Hidden", "com.example.hidden", 4f, "h.png", 2, DataType.UNINSTALL, "Tools"))));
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
        manager.loadSimpleApps("Tools");
        assertEquals(Arrays.asList("com.example.weather"), names());
        manager.setListAllApps(true);
        manager.loadSimpleApps("Tools");
        assertEquals(Arrays.asList("com.example.weather", "com.example.hidden"), names());
    }

    private DataType statusAfter(String action) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:com.example.weather")));
        shadowOf(Looper.getMainLooper()).idle();
        DataType want = Intent.ACTION_PACKAGE_REMOVED.equals(action) ? DataType.UNINSTALL : DataType.INSTALL;
        DataType stored = null;
        for (int i = 0; i < 1500 && stored != want; i++) {
            Thread.sleep(20);
            GeenDaoMgr.getInstance().clearCache();
            stored = GeenDaoMgr.getInstance().querySimpleAppForPck("com.example.weather").getStatus();
        }
        return stored;
    }

    @Test
    public void packageAddedAndRemovedUpdateStoredStatus() throws Exception {
        assertEquals(DataType.INSTALL, statusAfter(Intent.ACTION_PACKAGE_ADDED));
        assertEquals(DataType.UNINSTALL, statusAfter(Intent.ACTION_PACKAGE_REMOVED));
    }
}
