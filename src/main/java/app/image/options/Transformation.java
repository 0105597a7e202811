package app.image.options;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for transforming loaded resources before they are returned.  Implementations should
 * implement an equivalently functioning {@link #equals(Object)} and {@link #hashCode()} method, and
 * an {@link #updateDiskCacheKey(java.security.MessageDigest)}  method to avoid unnecessary memory and disk cache
 * usage.
 *
 * @param <T> The type of the resource being transformed.
 */
public interface Transformation<T> extends Key {

    /**
     * Returns a reference to a transformed resource.
     *
     * @param resource  the resource to transform
     * @param outWidth  the ideal width of the transformed resource (the given resource may not match
     *                  exactly).
     * @param outHeight the ideal height of the transformed resource (the given resource may not match
     *                  exactly).
     */
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
