/*
 * Drives MainActivity under Robolectric against a MarketServer serving the files in
 * src/test/resources/market. setUp installs weather version 5 with a launcher activity and binds
 * H3Service through the shadow application. It also resets the AppScanManager singleton, starts
 * the activity and waits until kinds are laid out. Tests then move focus, type key codes and
 * click, and poll with waitFor until the asynchronous loads appear in the two RecyclerViews and in
 * dialogs. They cover catalog display, the hidden digit and DPAD codes, the admin reinstall dialog
 * and its downloads, the update, exit and network dialogs, and opening app details.
 */
package com.alrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.services.H3Service;
import com.alrevia.widgets.REDialog;
import com.alrevia.widgets.UpdateDialog;
import com.market20282.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.installed.AppScanManager;
import listener.AppListener;
import stubs.MarketServer;

/** Main screen against the stand-in market server, H3Service bound as the host would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MarketServer server;
    private MainActivity activity;
    private AppScanManager manager;

    @Before
    public void setUp() throws Exception {
        // Started before the activity, so its first load finds the catalog.
        server = MarketServer.start(new File("src/test/resources/market"));
        Field f = AppScanManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // a manager left by an earlier test listens on an old Application
        Application app = RuntimeEnvironment.getApplication();
        // weather 5 is installed (the catalog's version), so its grid item carries a flag
        PackageInfo pi = new PackageInfo();
        // Registers the package with the shadow PackageManager at version 5; the launcher
        // ResolveInfo below makes it show up as launchable as well.
        pi.packageName = "com.example.weather";
        pi.versionCode = 5;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pi.packageName;
        ri.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(""), Environment.MEDIA_MOUNTED);
        // setupService runs the service lifecycle. Mapping its component name to this binder means
        // the activity's bindService gets this instance instead of nothing.
        H3Service service = Robolectric.setupService(H3Service.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, H3Service.class),
                service.onBind(H3Service.createIntent(app)));
        // getInstance creates the fresh manager here; clearing the static listAllApps keeps the
        // first load from listing all apps.
        AppScanManager.getInstance().setListAllApps(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = activity.scanManager;
        // Each test starts from a filled kind list; waitFor fails setUp after about 50 s
        // otherwise.
        waitFor(() -> kinds().getChildCount() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
        if (manager == null) return;
        manager.setListAllApps(false); // static, outlives the manager
        manager.release(); // not activity destroy: MainActivity.onDestroy calls System.exit
    }

    private RecyclerView kinds() {
        return activity.findViewById(R.id.kind_recycler);
    }

    private RecyclerView apps() {
        return activity.findViewById(R.id.app_recycler);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Alternates real 25 ms sleeps, which let background threads work, with 10 ms of main-looper
     * time, which runs posted UI work, for up to 2000 rounds. The final assert turns a timeout
     * into a plain failure.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 2000 && !cond.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Focusing a kind row is what switches the grid. Waiting for firstApp in the first cell, not
     * just any cell, keeps the previous kind's cells from passing the check.
     */
    private void selectKind(int pos, String firstApp) throws InterruptedException {
        assertTrue(kinds().getChildAt(pos).requestFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> apps().getChildCount() > 0 && firstApp.equals(text(apps().getChildAt(0), R.id.app_title_v)));
    }

    /**
     * Sends each key straight to onKeyDown and idles, so whatever that key posted runs before the
     * next key.
     */
    private void type(int... codes) {
        for (int c : codes) {
            activity.onKeyDown(c, new KeyEvent(KeyEvent.ACTION_DOWN, c));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // the self-update dialog may open at any time, so dialogs are picked by type
    private static <T extends Dialog> T latest(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) found = type.cast(d);
        return found;
    }

    /**
     * Counts every REDialog shown so far, open or dismissed, so opening it a second time would
     * give 2.
     */
    private int reDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof REDialog) n++;
        }
        return n;
    }

    @Test
    public void catalogFillsKindsAndGrid() throws Exception {
        assertEquals(2, kinds().getAdapter().getItemCount()); // "System" hidden
        assertEquals("Video", text(kinds().getChildAt(0), R.id.kind_item));
        selectKind(0, "TV Player");
        // TV Player is not installed, so its flag view has no background; Weather, installed at
        // the catalog's version in setUp, gets one.
        assertNull(apps().getChildAt(0).findViewById(R.id.app_flag_v).getBackground());
        selectKind(1, "Weather");
        assertEquals(1, apps().getAdapter().getItemCount());
        assertNotNull(apps().getChildAt(0).findViewById(R.id.app_flag_v).getBackground());
    }

    @Test
    public void digitCodesEnableHiddenSettings() throws Exception {
        // 6666 turns on showFirstKind only, and the list then reloads with 3 kinds; 1818 then
        // turns on listAllApps.
        type(KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6);
        assertTrue(manager.getShowFirstKind());
        assertFalse(manager.getListAllApps());
        waitFor(() -> kinds().getAdapter().getItemCount() == 3);
        type(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8);
        assertTrue(manager.getListAllApps());
    }

    @Test
    public void wrongCodeChangesNothingUntilBufferClears() throws Exception {
        // 1234 matches no code. The buffer keeps its digits, so 1818 typed right after does not
        // match either. Five seconds of looper time clear the buffer, and then the same code
        // works.
        type(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
        type(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8);
        assertFalse(manager.getListAllApps());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        type(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8);
        assertTrue(manager.getListAllApps());
    }

    @Test
    public void fourLeftOnFirstKindEnableAllAppsThenFirstKind() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        manager.addOnAppListener(new AppListener() {
            public void onNetworkChanged(boolean available) {}
            public void onSpeedChanged(String speed) {}
            public void onAppLoaded(SimpleApp app) {}
            public void onAppsLoaded(List<SimpleApp> apps) {}
            public void onKindsLoaded(List<Kind> kinds) { loads.incrementAndGet(); }
        });
        // Four DPAD_LEFT presses on the first kind row turn on listAllApps; the next four turn on
        // showFirstKind.
        View first = kinds().getChildAt(0);
        for (int i = 0; i < 4; i++) first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(manager.getListAllApps());
        assertFalse(manager.getShowFirstKind());
        waitFor(() -> loads.get() >= 1); // the first step's kinds reload lands before the second's
        for (int i = 0; i < 4; i++) first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(manager.getShowFirstKind());
        waitFor(() -> kinds().getAdapter().getItemCount() == 3);
    }

    /**
     * With both settings on, there are 3 kinds and System sits at position 0 with Market first.
     * Selecting it opens one REDialog.
     */
    private void openSysKindAsAdmin() throws Exception {
        type(KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6);
        type(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8);
        waitFor(() -> kinds().getChildCount() == 3);
        selectKind(0, "Market");
        waitFor(() -> reDialogs() == 1);
    }

    @Test
    public void sysKindInAdminModeShowsReinstallDialogOnce() throws Exception {
        openSysKindAsAdmin();
        // Leaving System and selecting it again must not open a second REDialog.
        selectKind(1, "TV Player");
        selectKind(0, "Market");
        assertEquals(1, reDialogs());
    }

    @Test
    public void downloadBarFollowsTasksToTheEnd() throws Exception {
        openSysKindAsAdmin();
        REDialog re = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof REDialog) re = (REDialog) d;
        // one_key_btn starts downloading the dialog's apps. kind_title is sampled on every poll,
        // so any moment it showed a speed ending in B/S counts.
        re.findViewById(R.id.one_key_btn).performClick();
        TextView title = activity.findViewById(R.id.kind_title);
        boolean[] sawSpeed = {false};
        waitFor(() -> {
            sawSpeed[0] |= title.getText().toString().endsWith("B/S");
            return activity.findViewById(R.id.finish_tips).getVisibility() == View.VISIBLE;
        });
        assertTrue(sawSpeed[0]);
        // At the end the finish tip shows, the downloading tip is gone and progress reads 100%.
        assertEquals(activity.getString(R.string.download_finish_tips), text(activity.getWindow().getDecorView(), R.id.finish_tips));
        assertEquals(View.GONE, activity.findViewById(R.id.downloading_tips).getVisibility());
        assertEquals("100%", text(activity.getWindow().getDecorView(), R.id.progress_text));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.task_count).matches("[01]")); // tasks besides the current
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.app_icon)).getDrawable());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.app_name).matches("Market|TV Player"));
        int installs = 0; // one key downloads both apps of the dialog, each ends in an install intent
        // Drains every started activity and counts only the ACTION_VIEW ones, which are the
        // install intents.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) installs++;
        }
        assertEquals(2, installs);
    }

    @Test
    public void newerVersionOffersUpdateDialog() throws Exception {
        // update.json and the catalog's own entry offer version 2 of this app (installed: 1)
        waitFor(() -> {
            // Polls until some UpdateDialog is showing; waitFor's own assert is the check.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpdateDialog && d.isShowing()) return true;
            return false;
        });
    }

    @Test
    public void backShowsExitDialog() throws Exception {
        // BACK is consumed and opens an AlertDialog with the exit message. Its negative button
        // closes it and keeps the activity, and its positive button finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        androidx.appcompat.app.AlertDialog d = latest(androidx.appcompat.app.AlertDialog.class);
        assertEquals(activity.getString(R.string.exit_tips, activity.getString(R.string.app_name)),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        latest(androidx.appcompat.app.AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkLostShowsDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, the connectivity broadcast makes the activity show its network
        // dialog; the negative button of that dialog finishes the activity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog d = latest(android.app.AlertDialog.class);
        assertTrue(d.isShowing());
        assertEquals(activity.getString(R.string.network_unavailable_dialog_msg),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridOpensDetails() throws Exception {
        selectKind(1, "Weather");
        apps().getAdapter().notifyDataSetChanged(); // a click before the next layout has no position
        // This click is swallowed and starts nothing; 100 ms of looper time let the layout run,
        // and the second click then starts the details screen.
        apps().getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        apps().getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The package travels in the packagename extra; AppDetailsAct started with that intent has
        // to show the app's name.
        assertEquals("com.example.weather", next.getStringExtra("packagename"));
        AppDetailsAct details = Robolectric.buildActivity(AppDetailsAct.class, next).setup().get();
        waitFor(() -> "Weather".equals(((TextView) details.findViewById(R.id.app_name)).getText().toString()));
    }
}
