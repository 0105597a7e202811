package app.text;

import app.config.Options;

/**
 * Static facade over TextBase; declared final so nothing overrides these entry points.
 */
public final class TextOps extends TextBase {
    /**
     * Passes every argument on unchanged and in the same order, so its behaviour and its handling
     * of null all come from TextBase.
     */
    public static String replaceWithDefaults(Text text, CharSequence source, CharSequence args,
                                             CharSequence options, int value, CharSequence parts,
                                             Options delimiter, int targetType, Object index) {
        return TextBase.replaceWithDefaults(
                text,
                source,
                args,
                options,
                value,
                parts,
                delimiter,
                targetType,
                index
        );
    }

    public static Text withOptions(Text value, Options options) {
        return TextBase.withOptions(value, options);
    }
}
