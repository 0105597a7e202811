/*
 * Shows the two dialogs owned by the main screen and clicks their buttons. On OK, the update
 * dialog starts an install intent for its APK through FileProvider and closes after showing its
 * description. The reinstall dialog lists apps, opens the details screen for a tapped row, and
 * reports a one-key request to its listener before closing.
 */
package com.alrevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.AppDetailsAct;
import com.alrevia.MainActivity;
import com.alrevia.data.DataType;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.widgets.REDialog;
import com.alrevia.widgets.UpdateDialog;
import com.market20282.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        // The dialogs' owner; not created, so none of its start-up work runs.
        main = Robolectric.buildActivity(MainActivity.class).get();
    }

    @Test
    public void updateDialogShowsDescriptionAndOkInstallsTheApk() throws Exception {
        // The file is never created; only the intent built for its path is checked.
        File apk = new File(app.getFilesDir(), "market.apk");
        UpdateDialog dialog = new UpdateDialog(main, R.style.updatewindow);
        dialog.setApkF(apk);
        dialog.setDes("Faster downloads");
        dialog.show();
        assertEquals("Faster downloads", ((TextView) dialog.findViewById(R.id.updateDes)).getText().toString());

        dialog.findViewById(R.id.ok).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.market20282.fileprovider", install.getData().getAuthority());
        // The content URI keeps the file name at the end of its path.
        assertTrue(install.getData().getPath().endsWith("/market.apk"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reinstallDialogListsAppsOpensDetailsAndDownloadsAll() {
        // A one-element array so the lambda can count its calls.
        int[] allRe = {0};
        REDialog dialog = new REDialog(main, R.style.MenuDialog);
        dialog.setDatas(new ArrayList<>(Arrays.asList(
                new SimpleApp(1, "tv", "TV Player", "com.demo.player", 4f, "", 1, DataType.INSTALL, "System"),
                new SimpleApp(2, "wx", "Weather", "com.demo.weather", 3f, "", 1, DataType.INSTALL, "System"))));
        dialog.setOnReListener(() -> allRe[0]++);
        dialog.show();
        // Idling lets the RecyclerView lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv = dialog.findViewById(R.id.re_rv);
        assertEquals(2, rv.getChildCount());
        assertEquals("Weather", ((TextView) rv.getChildAt(1).findViewById(R.id.re_app_text)).getText().toString());
        // Tapping the second row opens the details screen for that row's package.
        rv.getChildAt(1).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(AppDetailsAct.class.getName(), details.getComponent().getClassName());
        assertEquals("com.demo.weather", details.getStringExtra("packagename"));

        // The one-key button calls the listener once and closes the dialog.
        dialog.findViewById(R.id.one_key_btn).performClick();
        assertEquals(1, allRe[0]);
        assertFalse(dialog.isShowing());
    }
}
