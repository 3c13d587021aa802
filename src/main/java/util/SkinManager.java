package util;

import app.util.KeyValueStore;

/** The skin the user picked: 0 white, 1 night, 2 follow the system. */
public final class SkinManager {

    private static final String KEY_SKIN_MODE = "key_skin_mode";

    private SkinManager() {
    }

    public static int getSkinMode() {
        return KeyValueStore.getInstance().getInt(KEY_SKIN_MODE, 0);
    }

    public static void setSkinMode(int skinMode) {
        KeyValueStore.getInstance().putInt(KEY_SKIN_MODE, skinMode);
    }
}
