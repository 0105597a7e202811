package app.image.options;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

/**
 * Exposes a set of values keyed by {@link Option}.
 */
public final class Options implements Key {
    /**
     * Keyed by Option, so entries match on the key string alone, whatever default or updater the
     * Option carries.
     */
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<Option<?>, Object>();

    /**
     * Returns the value set by {@link #set(Option, Object)} or the {@code Option's} default value.
     */
    // 把原始的应该是根据指定的键获取 T 类型 对象；
    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // 首先判断Options 里面是否包含有需要的Option
        return values.containsKey(option) ? (T) values.get(option) : option.getValue();
    }

    /**
     * Adds all of the options in the given {@link Options} object to this object, replacing
     * the values of options that are already contained in this object.
     */
    public void putAll(Options other) {
        // Entries from other overwrite entries here with an equal key. The cast selects the
        // SimpleArrayMap overload of putAll.
        values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) other.values);
    }

    /**
     * Replaces any current entries for the given {@link Option}
     * with the given value.
     *
     * @param option The option to add a value for.
     * @param value  The value to set.
     * @param <T>    The type of the value for the option.
     */
    public <T> Options set(Option<T> option, T value) {
        // A null value is still stored as an entry, so get then returns null rather than the
        // option's default.
        values.put(option, value); // push Option
        return this;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Every stored option is fed in map order. Options with the empty updater add nothing to
        // the digest, but they still count in equals.
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.keyAt(i);
            Object value = values.valueAt(i);
            updateEntry(option, value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void updateEntry(Option<T> option, Object value, MessageDigest md) {
        // The unchecked cast holds because set only pairs an Option<T> with a T.
        option.updateDigest((T) value, md);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{"
                + "values=" + values
                + '}';
    }
}
