/*
 * Loads a URL into an ImageView with Glide, center-cropped, showing the launcher icon while
 * loading and on error.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.market20282.R;

public class ImageLoader {
    /**
     * Shared by every call; apply copies its settings into each request.
     */
    private static RequestOptions defaultOptions =
            new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher);

    public static void loadImage(Context ctx, String url, ImageView into) {
        Glide
                .with(ctx)
                .load(url)
                .apply(defaultOptions)
                .into(into);
    }
}
