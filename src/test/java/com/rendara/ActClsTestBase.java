/*
 * Shared setup for the ActCls tests. Each test gets the Robolectric application with external
 * storage marked mounted and a fresh MarketServer on the test catalog. It also gets an anonymous
 * ActCls whose listener turns every callback into a one-line string on a queue. Tests call init
 * with a device type, then next to take reports in arrival order. After each test ActCls is
 * released before the server stops.
 */
package com.rendara;

import android.app.Application;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.rendara.cls.ActCls;
import com.rendara.listeners.OnSimpleActListener;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.MarketServer;

/** Starts the stand-in server and an ActCls subclass (as AppScanManager is) that records its reports. */
public abstract class ActClsTestBase {
    protected Application ctx;
    protected MarketServer server;
    protected ActCls actCls;
    /**
     * Unbounded and thread-safe, because callbacks may come from other threads while the test
     * thread blocks in next.
     */
    protected final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(ctx.getExternalFilesDir(""), Environment.MEDIA_MOUNTED);
        server = MarketServer.start(new File("src/test/resources/market"));
        actCls = new ActCls() {
        };
        actCls.addActListener(new OnSimpleActListener() {
            @Override
            public void onAct(boolean loginOK, String tips) {
                events.add("act " + loginOK + " " + tips);
            }

            @Override
            public void onUpdate(File apkFile, String tips) {
                // The file length is recorded so a test can tell a complete download from a
                // partial one.
                events.add("update " + apkFile.getName() + " " + apkFile.length() + " " + tips);
            }

            @Override
            public void onPay(boolean payOK, String result) {
                events.add("pay " + payOK + " " + result);
            }

            @Override
            public void onFeedBackLogNotify(String result) {
                // trim drops surrounding whitespace so tests can compare exact text.
                events.add("feedback " + result.trim());
            }
        });
    }

    protected void init(int devType) {
        // Only devType varies between tests. The app key must equal MarketServer's, or every API
        // call gets code 401.
        actCls.init(ctx, "http://api.market.example/api/app", "APPID", "YOUR_APP_KEY", "conf", "", "", false, devType);
    }

    protected String next() throws InterruptedException {
        // The 30 s limit turns a missing report into a failure instead of a hang.
        String e = events.poll(30, TimeUnit.SECONDS);
        if (e == null) throw new AssertionError("no report");
        return e;
    }

    @After
    public void stopServer() {
        // Released first, while the server and its proxy properties still exist.
        actCls.release(ctx);
        server.stop();
    }
}
