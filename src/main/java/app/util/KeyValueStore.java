/*
 * Keeps a single lazily created store and hands it out under six getter names, all of which return
 * the same instance. The put and get wrappers forward to the superclass's own methods; missing
 * strings read as "" and missing longs as 0. Any object can be put, and only Boolean, Integer and
 * Long keep their type.
 */
package app.util;

import com.yx.basic.common.MmkvStore;

/**
 * The app's default key-value store (MMKV), one instance under the names its callers use.
 */
public class KeyValueStore extends MmkvStore {

    /**
     * Volatile, so a thread that sees the field set also sees a fully built store.
     */
    private static volatile KeyValueStore instance;

    private KeyValueStore() {
        super("key_value_store");
    }

    public static KeyValueStore getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating a store.
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore();
                }
            }
        }
        return instance;
    }

    public static KeyValueStore instance() {
        return getInstance();
    }

    public static KeyValueStore getDefault() {
        return getInstance();
    }

    public static KeyValueStore defaultStore() {
        return getInstance();
    }

    public static KeyValueStore store() {
        return getInstance();
    }

    public static KeyValueStore getStore() {
        return getInstance();
    }

    public void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanOr(key, defaultValue);
    }

    public void putString(String key, String value) {
        putString2(key, value);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String get(String key) {
        return getString(key, "");
    }

    public void putInt(String key, int value) {
        putInt2(key, value);
    }

    public void putLong(String key, long value) {
        putLong2(key, value);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    /** Stores a Boolean, Integer, Long or anything else as its text. */
    public void puBaseObjectKeyValue(String key, Object value) {
        // A null value matches no instanceof test, so it reaches the last branch and is stored as
        // the text "null". Other numbers, such as Double or Short, are also stored as text.
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            putString(key, String.valueOf(value));
        }
    }

    public void put(String key, Object value) {
        puBaseObjectKeyValue(key, value);
    }
}
