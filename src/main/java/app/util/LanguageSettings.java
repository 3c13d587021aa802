/*
 * Keeps the app language choice: an int language type and an auto-language flag persist in the
 * default SharedPreferences, while the Locale lives only in memory and starts as English. One
 * shared instance is made by init and read through getInstance, so init must run first. Writes use
 * apply, so later reads see the value at once while the disk write finishes afterwards.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageSettings {
    private Context context;
    private final SharedPreferences prefs;
    private static volatile LanguageSettings instance;
    private Locale locale = Locale.ENGLISH;

    private int defaultLangType() {
        return 2;
    }

    public LanguageSettings(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Throws a RuntimeException until init has run.
     */
    public static LanguageSettings getInstance() {
        if (instance == null) {
            throw new RuntimeException("must first call init method");
        }
        return instance;
    }

    /**
     * Double-checked locking on the volatile field; only the first context is kept, and later
     * calls ignore theirs.
     */
    public static LanguageSettings init(Context context) {
        if (instance == null) {
            synchronized (LanguageSettings.class) {
                if (instance == null) {
                    instance = new LanguageSettings(context);
                }
            }
        }
        return instance;
    }


    /**
     * An unset type reads as 2 from defaultLangType(), and an unset auto flag reads as true.
     */
    public int getLangType() {
        return prefs.getInt("key_app_lang_type", defaultLangType());
    }

    public boolean isAutoLang() {
        return prefs.getBoolean("key_app_auto_lang", true);
    }

    public void setAutoLang(boolean autoLang) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_app_auto_lang", autoLang);
        editor.apply();
    }


    public void setLocale(Locale locale) {
        this.locale = locale;
    }


    public void setLangType(int langType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_app_lang_type", langType);
        editor.apply();
    }

    public Locale getLocale() {
        return locale;
    }
}
