package util;

import app.util.KeyValueStore;

/**
 * The skin mode chosen in the settings: 0 the white (light) skin, 1 the night skin, 2 follows the
 * system's dark setting. Kept in the app's key-value store.
 */
public class SkinManager {
    private static final String KEY_SKIN_MODE = "key_skin_mode";

    public static int getSkinMode() {
        return KeyValueStore.getInstance().getInt(KEY_SKIN_MODE, 0);
    }

    public static void setSkinMode(int skinMode) {
        KeyValueStore.getInstance().putInt(KEY_SKIN_MODE, skinMode);
    }
}
