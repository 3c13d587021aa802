package lang;

import android.icu.text.Transliterator;

import app.util.LanguageSettings;

/**
 * Puts Chinese text into the script of the app's language: traditional characters for language mode
 * 2 (zh_HK), simplified for mode 1 (zh_CN). English (mode 3) text is left as it is.
 */
public final class TextConverter {
    private static final TextConverter INSTANCE = new TextConverter();

    private Transliterator toTraditional;
    private Transliterator toSimplified;

    private TextConverter() {
    }

    public static TextConverter getInstance() {
        return INSTANCE;
    }

    public synchronized String convert(String text) {
        if (text == null) {
            return null;
        }
        int mode = LanguageSettings.getInstance().getLangType();
        if (mode == 2) {
            if (toTraditional == null) {
                toTraditional = Transliterator.getInstance("Hans-Hant");
            }
            return toTraditional.transliterate(text);
        }
        if (mode == 1) {
            if (toSimplified == null) {
                toSimplified = Transliterator.getInstance("Hant-Hans");
            }
            return toSimplified.transliterate(text);
        }
        return text;
    }
}
