package theme;

import util.SkinHelper;

/** The theme the app shows now: 1 for the night skin, 0 for the light one (see util.SkinManager). */
public final class AppUtil {

    private AppUtil() {
    }

    public static int getThemeMode() {
        return SkinHelper.isNightSkin() ? 1 : 0;
    }
}
