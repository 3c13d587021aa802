// Stand-in for Android-skin-support (skin.support:skin-support, not served): switches the app's
// skin by name. The default skin (empty name or strategy NONE) and the skins built into the app's
// own resources (strategies BUILD_IN and PREFIX_BUILD_IN) load at once; a skin package from the
// assets (strategy ASSETS) is not loaded by this stand-in, and its listener is told so.
package skin.support;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    public static final int SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN = 2;

    private static SkinCompatManager sInstance;
    private String mCurSkinName = "";

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    public static synchronized SkinCompatManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkinCompatManager();
        }
        return sInstance;
    }

    public String getCurSkinName() {
        return mCurSkinName;
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        boolean isDefault = skinName == null || skinName.isEmpty() || strategy == SKIN_LOADER_STRATEGY_NONE;
        if (!isDefault && strategy != SKIN_LOADER_STRATEGY_BUILD_IN && strategy != SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN) {
            if (listener != null) {
                listener.onFailed("skin package " + skinName + " cannot be loaded (strategy " + strategy + " is not stood in)");
            }
            return;
        }
        mCurSkinName = isDefault ? "" : skinName;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
