package util;

import android.content.res.Configuration;

import com.yx.basic.base.BaseApplication;

/** Which skin the app starts with, from the user's skin mode (see {@link SkinManager}). */
public final class SkinHelper {

    private SkinHelper() {
    }

    /** Night for mode 1; for mode 2 (follow the system) night while the system is in night mode. */
    public static boolean isNightSkin() {
        int mode = SkinManager.getSkinMode();
        if (mode == 2) {
            int night = BaseApplication.getInstance().getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            return night == Configuration.UI_MODE_NIGHT_YES;
        }
        return mode == 1;
    }
}
