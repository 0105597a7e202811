package app.image.options;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

/**
 * Defines an arbitrary option identified by a key, with an optional default value and an
 * {@link Updater} that writes the option's value into a digest.
 *
 * @param <T> The type of the option's value.
 */
public final class Option<T> {
    private final T value;//返回T 类型的值；
    private final String key;//返回key值；
    private final Updater<T> updater;
    // key 的字节缓存；
    private volatile byte[] keyBytes;

    /**
     * Returns an Option with the given key, default value, and update callback.
     *
     * <p> For simple values, {@link #withValue(String, Object)} or {@link #keyOnly(String)}
     * use an empty update callback. </p>
     *
     * @param key          A non-empty String uniquely identifying this option.
     * @param defaultValue A default value to use for the option if the option is not overridden
     *                     (optional).
     * @param updater      An {@link Updater} to use to update the digest when the option is set.
     * @param <T>          The type of the option value.
     */
    public static <T> Option<T> of(String key, T defaultValue, Updater<T> updater) {
        return new Option<T>(key, defaultValue, updater);
    }

    private Option(String key, T defaultValue, Updater<T> updater) {
        // The key must be non-empty because equals and hashCode use the key alone. The updater
        // must be non-null because updateDigest always calls it.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = defaultValue;
        this.updater = Preconditions.checkNotNull(updater);
    }

    /**
     * Shared no-op updater. Options built by keyOnly or withValue add nothing to a disk cache
     * digest.
     */
    private static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
            // Do nothing.
        }
    };

    @SuppressWarnings("unchecked")
    private static <T> Updater<T> getEmptyUpdater() {
        // The unchecked cast is harmless because this updater never reads the value.
        return (Updater<T>) EMPTY_UPDATER;
    }

    /**
     * Returns an Option with the given ID, null default value, and an empty update callback.
     *
     * @see #of(String, Object, Option.Updater)
     */
    public static <T> Option<T> keyOnly(String id) {
        return new Option<T>(id, null, Option.<T>getEmptyUpdater());
    }

    /**
     * Returns an Option with the given ID, provided default value, and an empty update callback.
     *
     * @see #of(String, Object, Option.Updater)
     */
    public static <T> Option<T> withValue(String id, T value) {
        return new Option<T>(id, value, Option.<T>getEmptyUpdater());
    }

    /**
     * Returns the default value of this option.
     */
    @SuppressWarnings("javadoc")
    public T getValue() {
        return value;
    }


    /**
     * Callback that updates a digest with an option's key bytes and value.
     *
     * @param <T> The type of object this updater knows how to update the digest with.
     */
    public interface Updater<T> {

        /**
         * Updates the digest with the given value and keyBytes.
         *
         * @param keyBytes         The bytes representing the key of the associated {@link Option} instance.
         * @param value            The value of the associated {@link Option} instance.
         * @param messageDigest The digest to update.
         */
        public void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }

    /**
     * Passes the key bytes along with the value, so one digest entry can cover both.
     */
    public void updateDigest(T value, MessageDigest messageDigest) {
        updater.update(getKeyBytes(), value, messageDigest);
    }

    private byte[] getKeyBytes() {
        // Lazy cache. Two threads may both encode the key, but they produce equal bytes, and
        // volatile publishes the finished array.
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the key only. Options with the same key but different defaults or updaters
        // are equal, so they replace each other in Options.
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='" + key + '\''
                + '}';
    }
}
