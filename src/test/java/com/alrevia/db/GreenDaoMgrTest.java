/*
 * Exercises GreenDaoMgr against a fresh database in each test. Rows inserted through it are read
 * back by kind, type and package, updates for unknown packages are checked to add nothing, and
 * DataTypeConverter is checked to map statuses to their constant names. The last test fills the
 * database another way: it registers installed packages with Robolectric's package manager, feeds
 * a JSON catalog to AppListParser, then reads the status each stored app got from comparing its
 * listed and installed versions.
 */
package com.alrevia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.alrevia.data.DataType;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.utils.db.DataTypeConverter;
import com.alrevia.utils.db.GreenDaoMgr;
import com.garnonix.db.GarnoNix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.market.parser.AppListParser;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoMgrTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private GreenDaoMgr mgr;

    @Before
    public void freshDatabase() throws Exception {
        // The singleton outlives the test's application; open it again in this one's files.
        Field f = GreenDaoMgr.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        mgr = GreenDaoMgr.getInstance();
    }

    /**
     * Only id, package, type and kind vary between rows; every row starts as UNINSTALL, so any
     * other status seen later comes from elsewhere.
     */
    private static SimpleApp simple(long id, String pkg, int type, String kind) {
        return new SimpleApp(id, "n" + id, "n" + id, pkg, 4f, "img", type, DataType.UNINSTALL, kind);
    }

    @Test
    public void queriesMatchKindTypeAndPackage() {
        mgr.insertSimpleAppList(new ArrayList<>(Arrays.asList(simple(1, "a.one", 1, "A"),
                simple(2, "a.two", 2, "A"), simple(3, "b.one", 1, "B"))));
        // Kind "A" holds ids 1 and 2; id 3 is kind "B" and must not be counted.
        assertEquals(2, mgr.querySimpleAppsForKind("A").size());
        // Of the two kind-A rows only id 1 has type 1, so this query yields one row, "a.one".
        List<SimpleApp> noType2 = mgr.querySimpleTypeAppsForKind("A");
        assertEquals(1, noType2.size());
        assertEquals("a.one", noType2.get(0).getPackageName());

        mgr.insertSerApp(new SerApp(7, "n", "p.seven", "3", "i", "img", "url", 1, DataType.UPDATE, "A", "n", 4f));
        // The lookup runs after clearCache and must still return the UPDATE status and version "3"
        // given at insert.
        mgr.clearCache();
        SerApp read = mgr.querySerAppForPck("p.seven");
        assertEquals(DataType.UPDATE, read.getStatus());
        assertEquals("3", read.getVersion());
        assertNull(mgr.querySerAppForPck("p.none"));
    }

    @Test
    public void updatingAPackageWithNoStoredRowChangesNothing() {
        // Both updates name a package with no stored row; the null reads afterwards show that an
        // update does not insert one.
        mgr.updateSerApp(new SerApp(8, "n", "p.none", "3", "i", "img", "url", 1, DataType.UPDATE, "A", "n", 4f));
        mgr.updateSimpleApp(simple(8, "p.none", 1, "A"));
        assertNull(mgr.querySerAppForPck("p.none"));
        assertNull(mgr.querySimpleAppForPck("p.none"));
        // and a fresh app with no status yet still logs
        assertTrue(new SimpleApp().toString().contains("status=null"));
    }

    @Test
    public void converterStoresConstantName() {
        DataTypeConverter c = new DataTypeConverter();
        // The stored value is the enum constant's name, and reading maps back by that exact name.
        assertEquals("INSTALL", c.convertToDatabaseValue(DataType.INSTALL));
        assertEquals(DataType.PAUSE, c.convertToEntityProperty("PAUSE"));
        // Matching is case-sensitive, so "Pause" must throw IllegalArgumentException; the
        // AssertionError thrown inside the try is not caught by this catch, so accepting the name
        // fails the test.
        try {
            c.convertToEntityProperty("Pause");
            throw new AssertionError("unknown name accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Registers pkg at versionCode with Robolectric's package manager and gives it a launcher
     * activity by adding a ResolveInfo named pkg + ".Main" for the MAIN/LAUNCHER intent.
     */
    private void installLaunchable(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(info);
        Intent main = new Intent("android.intent.action.MAIN").addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(main, ri);
    }

    /**
     * One catalog entry whose name and package are both pkg; type goes in as a JSON number and
     * version as a string.
     */
    private static String item(String pkg, String version, int type) {
        return "{\"name\":\"" + pkg + "\",\"packagename\":\"" + pkg + "\",\"version\":\"" + version
                + "\",\"intro\":\"i\",\"img\":\"g\",\"url\":\"u\",\"type\":" + type + "}";
    }

    @Test
    public void parsedStatusFollowsInstalledVersion() {
        // Installed versions set against the listed "3": 2 is lower, 3 is equal and 9 is higher,
        // while x.none is never installed.
        installLaunchable("x.lower", 2);
        installLaunchable("x.same", 3);
        installLaunchable("x.higher", 9);
        // The test app's own package is installed as well, so its catalog entry can be checked to
        // stay out of the simple list.
        installLaunchable(ctx.getPackageName(), 1);
        GarnoNix.Ins().init(ctx, true, false);
        new AppListParser().parseAppList("{\"code\":0,\"data\":[{\"name\":\"K\",\"item\":["
                + item("x.none", "1", 1) + "," + item("x.lower", "3", 1) + "," + item("x.same", "3", 1) + ","
                + item("x.higher", "3", 2) + "," + item(ctx.getPackageName(), "1", 1) + ","
                + item("com.android.launcher3", "1", 1) + "]}]}");
        // Traced results: not installed gives UNINSTALL, installed 2 below listed 3 gives UPDATE,
        // and installed 3 or 9 gives INSTALL on the SerApp rows.
        assertEquals(DataType.UNINSTALL, mgr.querySimpleAppForPck("x.none").getStatus());
        assertEquals(DataType.UPDATE, mgr.querySimpleAppForPck("x.lower").getStatus());
        assertEquals(DataType.INSTALL, mgr.querySerAppForPck("x.same").getStatus());
        assertEquals(DataType.INSTALL, mgr.querySerAppForPck("x.higher").getStatus());
        // the market's own entry and the launcher-prefixed one stay out of the simple list
        assertNull(mgr.querySimpleAppForPck(ctx.getPackageName()));
        assertNull(mgr.querySimpleAppForPck("com.android.launcher3"));
        assertNull(mgr.querySerAppForPck("com.android.launcher3"));
        // Of the six entries, the app's own and the launcher one are left out, which leaves four;
        // x.higher is type 2, so three of those four have type 1.
        assertEquals(4, mgr.querySimpleAppsForKind("K").size());
        assertEquals("K", mgr.queryKindList().get(0).getName());
        assertEquals(3, mgr.querySimpleTypeAppsForKind("K").size());
        // a list that can't be read (no answer) is reported and leaves the stored catalog
        assertFalse(new AppListParser().parseAppList(""));
        assertEquals(4, mgr.querySimpleAppsForKind("K").size());
        assertEquals("K", mgr.queryKindList().get(0).getName());
    }
}
