/*
 * Lets Glide use the app's own module. registerComponents forwards to an MGlideModule made once in
 * the constructor, and the request manager factory builds every RequestManager as a
 * GlideRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import com.alrevia.utils.MGlideModule;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import app.image.GlideRequestManager;

/**
 * What Glide's annotation processor writes for the app's AppGlideModule: Glide loads it by name,
 * applies MGlideModule's components and builds its request managers as GlideRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created together with this object; the constructor's context is not used.
     */
    private final MGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MGlideModule();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle,
                                        RequestManagerTreeNode treeNode, Context context) {
                // Called once for each new request manager Glide creates, so every one of them has
                // the subclass type.
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
