/*
 * Checks HostUtil's host lists. From one inner API URL it derives the data host as scheme, host
 * and port. A host set by setHostForCurApi becomes current and joins a two-entry list that
 * switchNextApiHost cycles through. syncApiAndDataHost moves the data host to match, and a host
 * saved under cache_spec_api_hosts is preferred by the next init.
 */
package com.rendara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostUtilTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Releasing the singleton after each test keeps its host lists out of later tests.
        HostUtil.Ins().release();
    }

    @Test
    public void hostsFromInnerHostSwitchAndSync() {
        // AppAdapter is initialised first, since the end of this test saves the cached host
        // through it.
        AppAdapter.getInstance().init(ctx);
        HostUtil hostUtil = HostUtil.Ins();
        hostUtil.init(ctx, "http://api.market.example:8080/api/app");
        assertEquals("http://api.market.example:8080/api/app", hostUtil.getCurApiHost());
        assertEquals("http://api.market.example:8080", hostUtil.getCurDataHost());
        // True while only the inner host is known; adding a second host below turns it false.
        assertTrue(hostUtil.getApiHostsNoDataApi());

        hostUtil.setHostForCurApi("http://backup.example/api/app");
        assertFalse(hostUtil.getApiHostsNoDataApi());
        assertEquals(2, hostUtil.getApiHostNum());
        assertEquals("http://backup.example/api/app", hostUtil.getCurApiHost());
        // Two switches come back to the start, so the two-entry list wraps around.
        hostUtil.switchNextApiHost();
        assertEquals("http://api.market.example:8080/api/app", hostUtil.getCurApiHost());
        hostUtil.switchNextApiHost();
        assertEquals("http://backup.example/api/app", hostUtil.getCurApiHost());

        hostUtil.syncApiAndDataHost(hostUtil.getCurApiHost());
        assertEquals("http://backup.example", hostUtil.getCurDataHost());
        hostUtil.switchNextDataHost();
        assertEquals("http://api.market.example:8080", hostUtil.getCurDataHost());

        // the confirmed host is kept across a new start
        AppAdapter.getInstance().saveStr(ctx.getString(R.string.cache_spec_api_hosts), "http://backup.example/api/app");
        hostUtil.init(ctx, "http://api.market.example:8080/api/app");
        assertEquals("http://backup.example/api/app", hostUtil.getCurApiHost());
    }
}
