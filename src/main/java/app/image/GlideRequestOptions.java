package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;

import j0.l_2;

import l0.j_2;

/**
 * Typed copy of the base request options: each override calls the parent and casts back, so
 * chained calls keep this class as their static type.
 */
public final class GlideRequestOptions extends z0.g_2 {
    @Override
    public <Y> GlideRequestOptions Z(j0.g_2<Y> option, Y value) {
        return (GlideRequestOptions) super.Z(option, value);
    }

    @Override
    public GlideRequestOptions a0(j0.f_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.a0(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions b0(float sizeMultiplier) {
        return (GlideRequestOptions) super.b0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions c0(boolean isCacheable) {
        return (GlideRequestOptions) super.c0(isCacheable);
    }

    @Override
    public GlideRequestOptions d0(l_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.d0(transformation);
    }

    @Override
    public GlideRequestOptions h0(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.h0(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions a(z0.a_2<?> other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions f(Class<?> resourceClass) {
        return (GlideRequestOptions) super.f(resourceClass);
    }

    @Override
    public GlideRequestOptions g(j_2 resourceEncoder) {
        return (GlideRequestOptions) super.g(resourceEncoder);
    }

    @Override
    public GlideRequestOptions h(r0.l_2 signature) {
        return (GlideRequestOptions) super.h(signature);
    }

    @Override
    public GlideRequestOptions i(int placeholderId) {
        return (GlideRequestOptions) super.i(placeholderId);
    }

    @Override
    public GlideRequestOptions N() {
        return (GlideRequestOptions) super.N();
    }

    @Override
    public GlideRequestOptions O() {
        return (GlideRequestOptions) super.O();
    }

    @Override
    public GlideRequestOptions P() {
        return (GlideRequestOptions) super.P();
    }

    @Override
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    @Override
    public GlideRequestOptions T(int width, int height) {
        return (GlideRequestOptions) super.T(width, height);
    }

    @Override
    public GlideRequestOptions U(int errorId) {
        return (GlideRequestOptions) super.U(errorId);
    }

    @Override
    public GlideRequestOptions V(Priority priority) {
        return (GlideRequestOptions) super.V(priority);
    }
}
