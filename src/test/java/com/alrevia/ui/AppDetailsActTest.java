/*
 * Checks AppDetailsAct against an IAppService binder registered for H3Service's component. That
 * binder records each load call and keeps the registered listener, so the test can push progress
 * to the activity itself. Each test stores one app row with a chosen status in a fresh GreenDaoMgr
 * and opens the details screen for its package. It then reads the name, intro, version, icon and
 * the action button's text as status and progress change.
 */
package com.alrevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrevia.AppDetailsAct;
import com.alrevia.data.DataType;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.services.H3Service;
import com.alrevia.utils.db.GreenDaoMgr;
import com.alrevia.widgets.DownloadProgressButton;
import com.market20282.R;
import com.services.aidl.IAppService;
import com.services.aidl.IProgressListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsActTest {
    private static final String ICON = "http://api.market.example/files/icon.png";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> loads = new ArrayList<>();
    private IProgressListener listener;
    private MarketServer server;

    /** Service side of the download service as the activity sees it: records loads. */
    private final IAppService.Stub service = new IAppService.Stub() {
        public void load(String pkg, String url) { loads.add(pkg + " " + url); }
        public void uninstall(String pkg) { }
        public void clearProcess() { }
        public void registerProgressListener(IProgressListener l) { listener = l; }
        public void unregisterProgressListener(IProgressListener l) { }
        public void cancelTask(String pkg) { }
        public void pauseTask(String pkg) { }
        public List<String> getCurTaskList() { return new ArrayList<>(); }
        public void getTaskStatus(String pkg) { }
        public void clearOldF() { }
    };

    @Before
    public void setUp() throws Exception {
        server = MarketServer.start(new File("src/test/resources/market"));
        // Clears the database singleton so each test stores its rows in a new instance tied to
        // this test's application.
        Field f = GreenDaoMgr.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        // Any bind to H3Service's component is answered with the binder above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, H3Service.class), service);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppDetailsAct open(String pkg, DataType status) {
        // The package's hashCode is used as the id, so each package gets its own row; the icon URL
        // is loaded from MarketServer, and the APK URL is what load should receive.
        GreenDaoMgr.getInstance().insertSerApp(new SerApp(pkg.hashCode(), "n" + pkg, pkg, "2.0", "Intro of " + pkg,
                ICON, "http://api.market.example/files/weather.apk", 1, status, "Tools", "Show " + pkg, 3f));
        // The activity looks up its app by the "packagename" extra.
        Intent i = new Intent(app, AppDetailsAct.class).putExtra("packagename", pkg);
        return Robolectric.buildActivity(AppDetailsAct.class, i).setup().get();
    }

    /**
     * Polls up to 1500 times with 20 ms sleeps, about 30 seconds, idling the main looper each time
     * so that work posted back from other threads runs; fails if done is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsTheAppAndDownloadsWithProgress() throws Exception {
        AppDetailsAct act = open("com.demo.weather", DataType.UNINSTALL);
        DownloadProgressButton btn = act.findViewById(R.id.action_button);
        // The button stays blank until the app's data has loaded.
        waitFor(() -> btn.getText().length() > 0);
        assertEquals("Show com.demo.weather", ((TextView) act.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Intro of com.demo.weather", ((TextView) act.findViewById(R.id.app_intro)).getText().toString());
        assertEquals(act.getString(R.string.version_head, "2.0"),
                ((TextView) act.findViewById(R.id.app_version)).getText().toString());
        assertNotNull(((ImageView) act.findViewById(R.id.app_icon)).getDrawable());
        assertEquals(act.getString(R.string.add_download_list), btn.getText().toString());

        // With status UNINSTALL, a click asks the service to load the package from the row's APK
        // URL.
        btn.performClick();
        assertEquals("[com.demo.weather http://api.market.example/files/weather.apk]", loads.toString());
        listener.onProgress("com.demo.weather", 40);
        assertEquals(act.getString(R.string.downloading) + " 40%", btn.getText().toString());
        // Progress for a different package leaves the button as it was.
        listener.onProgress("other.app", 70);
        assertEquals(act.getString(R.string.downloading) + " 40%", btn.getText().toString());
        // At 100 percent the button switches from the percentage to the installing text.
        listener.onProgress("com.demo.weather", 100);
        assertEquals(act.getString(R.string.installing), btn.getText().toString());
    }

    @Test
    public void buttonSaysOpenOrUpdateByStatus() throws Exception {
        // INSTALL status shows the open text, and UPDATE the update text.
        AppDetailsAct installed = open("com.demo.player", DataType.INSTALL);
        DownloadProgressButton btn = installed.findViewById(R.id.action_button);
        waitFor(() -> installed.getString(R.string.open_app).equals(btn.getText().toString()));

        AppDetailsAct old = open("com.demo.old", DataType.UPDATE);
        DownloadProgressButton oldBtn = old.findViewById(R.id.action_button);
        waitFor(() -> old.getString(R.string.update_app).equals(oldBtn.getText().toString()));
    }
}
