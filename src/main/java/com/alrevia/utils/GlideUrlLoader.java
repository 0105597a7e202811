package com.alrevia.utils;

import b2.d_2;

import j0.h_2;

import app.image.OkHttpStreamFetcher;

import java.io.InputStream;
import java.util.Map;

import p0.g_2;
import p0.n_2;
import p0.o_2;
import p0.r_2;

/**
 * Model loader that fetches image URLs through the given HTTP client, with optional request headers.
 */
public class GlideUrlLoader implements n_2<g_2, InputStream> {
    /**
     * One client is shared by all loaders built by the same factory.
     */
    private final d_2.a_2 clientFactory;
    /**
     * May be null; it is passed unchanged to each fetcher.
     */
    private Map<String, String> headers = null;

    /**
     * Factory for building GlideUrlLoader instances that share the same client and headers.
     */
    public static class Factory implements o_2<g_2, InputStream> {
        private final d_2.a_2 clientFactory;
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
        public Factory(d_2.a_2 client, Map<String, String> headers) {
            this.clientFactory = client;
            this.headers = headers;
        }

        /**
         * Nothing to release: the client and headers are owned by whoever built this factory.
         */
        @Override
        public void c() {
            // Do nothing.
        }

        @Override
        public n_2<g_2, InputStream> a(
                r_2 multiFactory) {
            // A new loader per call, all sharing the same client and header map.
            return new GlideUrlLoader(clientFactory, headers);
        }
    }

    /**
     * Constructor for a new GlideUrlLoader that runs requests using the given client.
     *
     * @param client the client to use.
     */
    public GlideUrlLoader(d_2.a_2 client, Map<String, String> headers) {
        clientFactory = client;
        this.headers = headers;
    }

    @Override
    public n_2.a_2<InputStream> b(g_2 model, int width, int height, h_2 options) {
        // Width, height and options are ignored; the model alone keys the load and picks the URL.
        return new n_2.a_2<>(model,
                new OkHttpStreamFetcher(clientFactory, model, headers));
    }

    @Override
    public boolean a(g_2 model) {
        // Accepts every g_2 model, so this loader claims all of them once registered.
        return true;
    }
}
