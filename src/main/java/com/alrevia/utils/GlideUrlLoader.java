package com.alrevia.utils;

import okhttp3.Call;

import com.bumptech.glide.load.Options;

import app.image.OkHttpStreamFetcher;

import java.io.InputStream;
import java.util.Map;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Model loader that fetches image URLs through the given HTTP client, with optional request headers.
 */
public class GlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * One client is shared by all loaders built by the same factory.
     */
    private final Call.Factory clientFactory;
    /**
     * May be null; it is passed unchanged to each fetcher.
     */
    private Map<String, String> headers = null;

    /**
     * Factory for building GlideUrlLoader instances that share the same client and headers.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final Call.Factory clientFactory;
        /**
         * The same map reference goes to every loader, so later changes to it are seen by loaders
         * already built.
         */
        private Map<String, String> headers = null;

        /**
         * Constructor for a new Factory that runs requests using the given client.
         *
         * @param client the client to use.
         */
        public Factory(Call.Factory client, Map<String, String> headers) {
            this.clientFactory = client;
            this.headers = headers;
        }

        /**
         * Nothing to release: the client and headers are owned by whoever built this factory.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(
                MultiModelLoaderFactory multiFactory) {
            // A new loader per call, all sharing the same client and header map.
            return new GlideUrlLoader(clientFactory, headers);
        }
    }

    /**
     * Constructor for a new GlideUrlLoader that runs requests using the given client.
     *
     * @param client the client to use.
     */
    public GlideUrlLoader(Call.Factory client, Map<String, String> headers) {
        clientFactory = client;
        this.headers = headers;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // Width, height and options are ignored; the model alone keys the load and picks the URL.
        return new LoadData<>(model,
                new OkHttpStreamFetcher(clientFactory, model, headers));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl model, so this loader claims all of them once registered.
        return true;
    }
}
