/*
 * Glide app module that replaces Glide's GlideUrl-to-InputStream loader with GlideUrlLoader. URL
 * image loads then go through one static OkHttp client with 10-second connect, read and write
 * timeouts and no retry on connection failure, plus one shared header map.
 */
package com.alrevia.utils;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.rendara.utils.MLog;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 切换okhttp 加载
 */
public final class MGlideModule extends com.bumptech.glide.module.AppGlideModule {
    private final static String tag = MGlideModule.class.getSimpleName();

    /**
     * Timeouts are 10 * 1000 milliseconds, 10 seconds each.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
            .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false).build();
    /**
     * Starts empty; the factory and each loader keep this same map instance rather than a copy, so
     * entries put here are seen through every loader.
     */
    private static androidx.collection.ArrayMap<String, String> headers = new androidx.collection.ArrayMap<>();//图片URL头参数

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        MLog.d(tag, "registerComponents");
        // Replaces how GlideUrl models load into InputStream, sending them through the shared client
        // and header map.
        registry.replace(GlideUrl.class, InputStream.class,
                new GlideUrlLoader.Factory(httpClient, headers));
    }
}
