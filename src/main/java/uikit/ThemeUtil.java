package uikit;

import skin.support.content.res.SkinCompatResources;

/**
 * The app's theme mode: 0 for the light (default) skin, 1 for the dark one.
 */
public class ThemeUtil {
    public static int currentMode() {
        return SkinCompatResources.getInstance().isDefaultSkin() ? 0 : 1;
    }
}
