package locale;

import java.util.Locale;

/**
 * The app's locale, set from a tag such as "zh_HK", "zh_CN" or "en_US" (language, then country).
 */
public final class LocaleController {

    private static final LocaleController INSTANCE = new LocaleController();

    private LocaleController() {
    }

    public static LocaleController getInstance() {
        return INSTANCE;
    }

    public void setLocaleTag(String tag) {
        String[] parts = tag.split("_");
        Locale.setDefault(new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
    }
}
