package com.garnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garnonix.db.GarnoNix;
import com.garnonix.db.utils.MHttpDns;
import com.garnonix.db.utils.TransUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import app.installed.AppScanManager;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void initTranslatorOpensDatabaseAndSendsMessage4() throws Exception {
        GarnoNix.Ins().release();
        List<Integer> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.what));
        AppScanManager manager = AppScanManager.getInstance();
        manager.initTranslator(ctx, handler);
        for (int i = 0; i < 3000 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager.release();
        assertEquals(List.of(4), got);
        assertTrue(GarnoNix.Ins().isInited());
    }

    @Test
    public void dstLangMapsChineseVariants() {
        assertEquals("zh-CN", TransUtils.getDstLang(ctx, "zh-CN"));
        assertEquals("zh-TW", TransUtils.getDstLang(ctx, "zh-TW"));
        assertEquals("zh-TW", TransUtils.getDstLang(ctx, "zh-Hant"));
        assertEquals("en", TransUtils.getDstLang(ctx, "en-US"));
    }

    @Test
    public void countryCodesComeFromAsset() {
        List<String> codes = TransUtils.getCountryCodeList(ctx);
        assertTrue(codes.contains("CN") && codes.contains("US"));
    }

    @Test
    public void ipLiteralAnswersWithoutQuery() throws Exception {
        assertEquals(List.of(InetAddress.getByName("127.0.0.1")), new MHttpDns(ctx).lookup("127.0.0.1"));
    }
}
