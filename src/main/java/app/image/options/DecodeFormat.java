package app.image.options;

/**
 * The format for decoding images. Depending on the given quality, the image may have a smaller size,
 * loose in image quality. The default decode format {@link #DEFAULT} is {@link #PREFER_ARGB_8888}
 */
public enum DecodeFormat {

    /**
     * PREFER_ARGB_8888 -> 32位位图
     * Use {@link android.graphics.Bitmap.Config#ARGB_8888}
     * to decode images. The is the default option.
     */
    PREFER_ARGB_8888, // 32位位图


    /**
     * PREFER_RGB_565 -> 16位位图
     * Use {@link android.graphics.Bitmap.Config#RGB_565} to decode images. This could be used to save
     * memory but may have worse image quality. And also you need to keep in mind that this option
     * cannot be used when an image has transparent areas.
     */
    PREFER_RGB_565; // 16位位图


    /**
     * Used when no format is requested. 32-bit ARGB keeps alpha, which RGB_565 cannot hold, so
     * images with transparent areas decode correctly.
     */
    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
