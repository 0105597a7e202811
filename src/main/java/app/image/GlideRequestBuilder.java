package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import r0.l_2;

/**
 * Request builder whose overrides only narrow the return type, so option chains keep this class
 * and its type argument.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                 Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The cast is unchecked because the type argument is erased at runtime.
     */
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> a(z0.a_2<?> toApply) {
        return (GlideRequestBuilder<TranscodeType>) super.a(toApply);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(Class<?> clazz) {
        return (GlideRequestBuilder<TranscodeType>) super.f(clazz);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g(l0.j_2 encoder) {
        return (GlideRequestBuilder<TranscodeType>) super.g(encoder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h(l_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.h(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i(int id) {
        return (GlideRequestBuilder<TranscodeType>) super.i(id);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> v0(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.v0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String s) {
        return (GlideRequestBuilder<TranscodeType>) super.load(s);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N() {
        return (GlideRequestBuilder<TranscodeType>) super.N();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> O() {
        return (GlideRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> P() {
        return (GlideRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Q() {
        return (GlideRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> T(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.T(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> U(int id) {
        return (GlideRequestBuilder<TranscodeType>) super.U(id);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> V(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.V(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> Z(j0.g_2<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a0(j0.f_2 diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a0(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.b0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c0(boolean isCacheable) {
        return (GlideRequestBuilder<TranscodeType>) super.c0(isCacheable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(j0.l_2<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.d0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h0(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>) super.h0(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i0(z0.f_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.i0(listener);
    }
}
