/*
 * Request manager that makes Glide hand out the app's builder and options types. as() builds a
 * GlideRequestBuilder, and options of any other type are copied into a GlideRequestOptions before
 * they are stored.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    // Options of another type are wrapped so they keep the app's options type
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // apply copies toSet's settings onto a fresh GlideRequestOptions, so the stored
            // options are GlideRequestOptions in both branches.
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in asBitmap, asDrawable and load rely on the base class creating its builders
     * through this method.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String url) {
        return (GlideRequestBuilder<Drawable>) super.load(url);
    }
}
