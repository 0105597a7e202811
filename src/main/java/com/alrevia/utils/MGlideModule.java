package com.alrevia.utils;

import android.content.Context;

import b2.v_2;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i_2;
import com.rendara.utils.MLog;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import p0.g_2;

/**
 * 切换okhttp 加载
 */
public final class MGlideModule extends x0.a_2 {
    private final static String tag = MGlideModule.class.getSimpleName();

    /**
     * Timeouts are 10 * 1000 in seconds, so each is 10000 seconds, not 10 seconds.
     */
    private static v_2 httpClient = new v_2.b_2()
            .b(10 * 1000, TimeUnit.SECONDS)
            .f(10 * 1000, TimeUnit.SECONDS)
            .i(10 * 1000, TimeUnit.SECONDS)
            .g(false).a();
    /**
     * Shared by every loader the factory builds; headers added here later reach all requests.
     */
    private static j.a_2<String, String> urlCache = new j.a_2<>();//图片URL头参数

    @Override
    public void a(Context context, c_2 glide, i_2 registry) {
        MLog.d(tag, "registerComponents");
        // Replaces how g_2 models load into InputStream, sending them through the shared client
        // and header map.
        registry.r(g_2.class, InputStream.class,
                new GlideUrlLoader.Factory(httpClient, urlCache));
    }
}
