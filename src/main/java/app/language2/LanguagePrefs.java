package app.language2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.KeyValueStore;

/**
 * The language tag last applied to the app ("zh_CN", "zh_HK", "en_US") and when it was applied.
 */
public class LanguagePrefs {

    private static final String KEY_LANGUAGE_TYPE = "key_language_type";
    private static final String KEY_LANGUAGE_UPDATE = "key_language_update";

    public static String getLanguageTypeOrEmpty() {
        return KeyValueStore.getInstance().getStringOrEmpty(KEY_LANGUAGE_TYPE);
    }

    public static void setLanguageType(String languageTag) {
        KeyValueStore.getInstance().putString(KEY_LANGUAGE_TYPE, languageTag);
        KeyValueStore.getInstance().putString(KEY_LANGUAGE_UPDATE,
                languageTag + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    /** The last applied tag with its time, or empty. */
    public static String getLanguageUpdate() {
        return KeyValueStore.getInstance().getStringOrEmpty(KEY_LANGUAGE_UPDATE);
    }
}
