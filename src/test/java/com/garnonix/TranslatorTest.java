/*
 * Exercises the translator setup and TransUtils helpers under Robolectric.
 * AppScanManager.initTranslator must post exactly one message with what 4 and leave GarnoNix
 * inited. Language tags must map to zh-CN, zh-TW or a bare language. Country codes and file
 * contents are read back from assets and files, the root path falls back to the internal files
 * folder, and MHttpDns answers an IP literal without a query.
 */
package com.garnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garnonix.db.GarnoNix;
import com.garnonix.db.utils.MHttpDns;
import com.garnonix.db.utils.TransUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.installed.AppScanManager;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void initTranslatorOpensDatabaseAndSendsMessage4() throws Exception {
        // Released first, so the later isInited check reflects this call and not a GarnoNix left
        // inited by an earlier test in the same JVM.
        GarnoNix.Ins().release();
        List<Integer> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.what));
        AppScanManager manager = AppScanManager.getInstance();
        manager.initTranslator(ctx, handler);
        // Polls up to 3000 times at 10 ms, about 30 s, because the message arrives asynchronously.
        // idle() delivers whatever has been posted to the handler, and the loop stops once
        // anything arrives.
        for (int i = 0; i < 3000 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager.release();
        // Comparing with List.of(4) also fails if more than one message was delivered in the last
        // idle.
        assertEquals(List.of(4), got);
        assertTrue(GarnoNix.Ins().isInited());
    }

    @Test
    public void dstLangMapsChineseVariants() {
        assertEquals("zh-CN", TransUtils.getDstLang(ctx, "zh-CN"));
        assertEquals("zh-TW", TransUtils.getDstLang(ctx, "zh-TW"));
        // zh-Hant is a script tag, not a region, yet it is expected to give zh-TW. en-US is cut to
        // its language alone.
        assertEquals("zh-TW", TransUtils.getDstLang(ctx, "zh-Hant"));
        assertEquals("en", TransUtils.getDstLang(ctx, "en-US"));
    }

    @Test
    public void countryCodesComeFromAsset() {
        List<String> codes = TransUtils.getCountryCodeList(ctx);
        assertTrue(codes.contains("CN") && codes.contains("US"));
    }

    @Test
    public void fileReadersReturnTheBytesAsWritten() throws Exception {
        String asset = new String(Files.readAllBytes(Paths.get("src/main/assets/translation/country_code.json")));
        assertEquals(asset, TransUtils.getFileContentForAssets(ctx, "translation/country_code.json"));
        // "é" takes bytes 1023 and 1024, across the reader's first chunk
        String text = "a".repeat(1023) + "é" + "b".repeat(100);
        String path = new File(ctx.getFilesDir(), "text.txt").getAbsolutePath();
        // Writing and reading both go through TransUtils, so a character split at the reader's
        // chunk border would show up as unequal text.
        assertTrue(TransUtils.saveFileContentForPath(path, text));
        assertEquals(text, TransUtils.getFileContentForPath(path));
    }

    @Test
    public void rootPathFallsBackToFilesDirWithoutExternalStorage() {
        // Only getExternalFilesDir is overridden to return null, which imitates absent external
        // storage while the rest of the context stays the application's.
        Context noExternal = new ContextWrapper(ctx) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        assertEquals(ctx.getFilesDir().getAbsolutePath(), TransUtils.getRootPath(noExternal));
    }

    @Test
    public void ipLiteralAnswersWithoutQuery() throws Exception {
        assertEquals(List.of(InetAddress.getByName("127.0.0.1")), new MHttpDns(ctx).lookup("127.0.0.1"));
    }
}
