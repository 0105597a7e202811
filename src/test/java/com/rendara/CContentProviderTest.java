/*
 * Queries CContentProvider through the ContentResolver using cmd and conf parameters. setUp saves
 * a profile under conf other and then switches the current conf to mine, so the provider must read
 * the named folder rather than live UsrInfo values. USR_INFO must give the five saved values in
 * order, and CACHE_LOGIN_HEART the two cached JSON texts. An unknown conf or command must give
 * null.
 */
package com.rendara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.garnonix.db.utils.TransUtils;
import com.rendara.data.UsrInfo;
import com.rendara.providers.CContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CContentProviderTest {
    private Context ctx;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(ctx.getExternalFilesDir(""), Environment.MEDIA_MOUNTED);
        // Registers the provider under the authority that query puts in its URIs, so the resolver
        // can find it.
        Robolectric.setupContentProvider(CContentProvider.class, "com.market20282.provider");
        resolver = ctx.getContentResolver();
        UsrInfo usrInfo = UsrInfo.Ins();
        // reset clears any UsrInfo state left by another test before the profile is written.
        usrInfo.reset();
        usrInfo.setConfName("other");
        usrInfo.setUsrID("id1");
        usrInfo.setUsrPS("ps1");
        usrInfo.setUsrSN("sn1");
        usrInfo.setUsrTOKEN("tk1");
        usrInfo.saveUserInfo(ctx);
        // Switched after saving so the current conf differs from the one queried.
        usrInfo.setConfName("mine");
    }

    private Cursor query(String q) {
        return resolver.query(Uri.parse("content://com.market20282.provider/?" + q), null, null, null, null);
    }

    @Test
    public void usrInfoGivesTheFiveValuesOfThatFolder() {
        Cursor c = query("cmd=USR_INFO&conf=other");
        c.moveToFirst();
        String[] row = new String[5];
        for (int i = 0; i < 5; i++) row[i] = c.getString(i);
        // The MAC is compared with UsrInfo's current value, as it is not among the values set
        // above.
        assertArrayEquals(new String[]{"id1", "ps1", "sn1", "tk1", UsrInfo.Ins().getUsrMAC()}, row);
        assertNull(query("cmd=USR_INFO&conf=none"));
    }

    @Test
    public void cacheLoginHeartGivesCachedReplies() {
        // The cache files are written at the paths UsrInfo gives for conf other, the ones the
        // provider is expected to read.
        TransUtils.saveFileContentForPath(UsrInfo.Ins().getCacheLoginPath(ctx, "other"), "{\"login\":1}");
        TransUtils.saveFileContentForPath(UsrInfo.Ins().getCacheHeartPath(ctx, "other"), "{\"heart\":1}");
        Cursor c = query("cmd=CACHE_LOGIN_HEART&conf=other");
        c.moveToFirst();
        assertEquals("{\"login\":1}", c.getString(0));
        assertEquals("{\"heart\":1}", c.getString(1));
        assertNull(query("cmd=NO_SUCH_CMD"));
    }
}
