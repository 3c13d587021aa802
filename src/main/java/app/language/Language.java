/*
 * Defines language codes 0 to 6 as a Wire protocol enum. Each constant carries its numeric tag,
 * and fromValue maps a tag back to its constant. ADAPTER lets Wire encode through getValue and
 * decode through fromValue.
 */
package app.language;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.WireEnum;

public enum Language implements WireEnum {

    LANG_NONE(0),

    LANG_CHN(1),
    LANG_CHI(2),
    LANG_ENG(3),
    LANG_MALAY_PB(4),
    LANG_THAI_PB(5),
    LANG_Jp(6);

    /**
     * Shared adapter that Wire uses to read and write Language fields.
     */
    public static final EnumAdapter<Language> ADAPTER = new LanguageAdapter2();

    private final int value;

    Language(int value) {
        this.value = value;
    }

    /**
     * Maps a tag back to its constant with an explicit switch rather than an ordinal lookup, so
     * any value outside 0 to 6, such as 7 or -1, yields null.
     */
    public static Language fromValue(int value) {
        switch (value) {
            case 0:
                return LANG_NONE;
            case 1:
                return LANG_CHN;
            case 2:
                return LANG_CHI;
            case 3:
                return LANG_ENG;
            case 4:
                return LANG_MALAY_PB;
            case 5:
                return LANG_THAI_PB;
            case 6:
                return LANG_Jp;


            default:
                return null;
        }
    }

    /**
     * Returns the value of this enum constant.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Bridges Wire's generic enum decoding to the static fromValue, so an unknown tag reaches the
     * adapter as null.
     */
    private static final class LanguageAdapter2 extends EnumAdapter<Language> {

        LanguageAdapter2() {
            super(Language.class);
        }

        /**
         * Returns the enum constant for the given value.
         */
        @Override
        protected Language fromValue(int value) {
            return Language.fromValue(value);
        }
    }
}
