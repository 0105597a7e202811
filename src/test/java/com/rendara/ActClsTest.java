package com.rendara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.rendara.cls.ActCls;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActClsTest extends ActClsTestBase {

    @Test
    public void devType17177171LogsInAtOnceAndSignsCalls() throws Exception {
        init(17177171);
        actCls.startInitTask(ctx);
        assertEquals("act true null", next());
        assertTrue(actCls.isLoginOK());
        String pkg = ctx.getPackageName();
        assertEquals(pkg, UsrInfo.Ins().getUsrTOKEN());
        assertFalse(UsrInfo.Ins().getUsrMAC().isEmpty());

        // A reply starting with code 0 also proves the sign was accepted, since MarketServer
        // answers a wrong md5 of method, time and app key with code 401 before anything else.
        String valStr = actCls.getOthMethodVal("1-1-5");
        assertTrue(valStr, valStr.startsWith("{\"code\": 0"));
        String sent = null;
        // The sent body is read back from the ActCls log tag, keeping the last matching line,
        // because the reply does not show what was sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActCls")) {
            if (item.msg.startsWith("method=1-1-5 regJson")) sent = item.msg;
        }
        assertTrue(sent, sent.contains("\"client_id\":\"" + pkg + "\"") && sent.contains("\"token\":\"" + pkg + "\"")
                && sent.contains("\"sign\":\"") && sent.contains("\"time\":\"") && sent.contains("\"device_id\":\""));
        // version 1.3 leaves out the card fields (1.4) and app_id (1.6)
        assertFalse(sent, sent.contains("card_sn") || sent.contains("app_id"));
    }

    @Test
    public void payWithCardAnswersUnpaid() throws Exception {
        init(17177171);
        actCls.startInitTask(ctx);
        next();
        actCls.pay(ctx, "CARD1", "PW1");
        String e = next();
        // The failure report is expected to carry the API URL, a newline and then the exchanged
        // JSON, so the card number can be searched within it.
        assertTrue(e, e.startsWith("pay false http://api.market.example/api/app\n"));
        assertTrue(e, e.contains("\"card_sn\":\"CARD1\"") && e.contains("unpaid"));
    }

    @Test
    public void downloadUpdateReportsWholeApk() throws Exception {
        init(0);
        UpdateApp notApk = new UpdateApp();
        notApk.setPackageName("x.icon");
        notApk.setUrl("http://www.update-server.example/files/icon.png");
        actCls.downloadUpdate(ctx, notApk);
        UpdateApp ua = new UpdateApp();
        ua.setPackageName(ctx.getPackageName());
        ua.setUrl("http://www.update-server.example/files/market.apk");
        ua.setTips("new version");
        actCls.downloadUpdate(ctx, ua);
        // 543 is the byte length of market.apk in the test resources, so the report must come
        // after the whole file is written.
        assertEquals("update market.apk 543 new version", next());
        // the icon is no APK: it is never reported
        assertEquals(null, events.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void releaseUnregistersFromApplication() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Counts connectivity receivers before init so the final check shows init plus release
        // leaves the count unchanged.
        int receivers = shadowOf(ctx).getReceiversForIntent(change).size();
        init(0);
        actCls.release(ctx);
        // a lifecycle listener left registered would reach into the released ActCls here
        Robolectric.buildActivity(Activity.class).setup();
        // A fresh ActCls gets an Activity setup while it is still initialised, so release must
        // undo registrations made in that state.
        actCls = new ActCls() {
        };
        init(0);
        Robolectric.buildActivity(Activity.class).setup();
        actCls.release(ctx);
        assertEquals(receivers, shadowOf(ctx).getReceiversForIntent(change).size());
    }

    @Test
    public void speedListenersGetReceiveRate() throws Exception {
        init(0);
        BlockingQueue<String> speeds = new LinkedBlockingQueue<>();
        actCls.addSpeedListener(speeds::add);
        ShadowTrafficStats.setTotalRxBytes(1000);
        actCls.startUpdateSpeed();
        // The first poll only waits out the baseline reading at 1000 bytes; its value is
        // discarded.
        speeds.poll(5, TimeUnit.SECONDS);
        // 450 000 bytes in the 1.5 s (or a little more) between two reads: at most 292 KB/S
        ShadowTrafficStats.setTotalRxBytes(1000 + 450000);
        String speed = speeds.poll(5, TimeUnit.SECONDS);
        actCls.stopUpdateSpeed();
        assertTrue(speed, speed.matches("\\d+KB/S"));
        // Worked bound: 450000 / 1024 / 1.5 ≈ 292.97, so 292 is the largest rate once truncated. A
        // value over 200 requires the gap to stay under about 2.2 s, since 439.45 / 200 ≈ 2.2.
        int kb = Integer.parseInt(speed.replace("KB/S", ""));
        assertTrue(speed, kb > 200 && kb <= 292);
    }
}
