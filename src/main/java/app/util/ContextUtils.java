package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.language2.LanguagePrefs;

/**
 * Applies the app's language (mode 1 simplified Chinese, 2 traditional Chinese, 3 English) to
 * contexts and resources.
 */
public class ContextUtils {

    /** Called with the application's raw base context, before anything reads the language. */
    public static void init(Context base) {
        LanguageSettings.init(base);
    }

    private static Locale localeOf(int mode) {
        switch (mode) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 3:
                return Locale.US;
            default:
                return new Locale("zh", "HK");
        }
    }

    private static Locale currentLocale() {
        Locale locale = localeOf(LanguageSettings.getInstance().getLangType());
        LanguageSettings.getInstance().setLocale(locale);
        return locale;
    }

    /** A context whose resources use the app's language. */
    public static Context wrap(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(currentLocale());
        return base.createConfigurationContext(configuration);
    }

    /** Puts the app's language back on the context's resources (after a configuration change). */
    @SuppressWarnings("deprecation")
    public static void refresh(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(currentLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void setup(Context application) {
        refresh(application);
    }

    /** Stores the language mode and applies it to the app's resources and the given context. */
    public static void updateLanguage(Context context, int mode) {
        LanguageSettings.getInstance().setLangType(mode);
        Locale locale = localeOf(mode);
        LanguagePrefs.setLanguageType(locale.getLanguage() + "_" + locale.getCountry());
        refresh(context.getApplicationContext());
        refresh(context);
    }

    public static void setLanguage(Context context, int mode) {
        updateLanguage(context, mode);
    }
}
