// Stand-in for Android-skin-support (skin.support:skin-support, not served): switches the app's
// skin by name. The default skin (empty name or strategy NONE) and the skins built into the app's
// own resources (strategies BUILD_IN and PREFIX_BUILD_IN) load at once; a skin package from the
// assets (strategy ASSETS, assets/skins/<name>, e.g. the night skin the build packs) is copied to
// the cache and its resources opened, as skin-support does; a package that isn't there fails. Once a
// skin has loaded, its observers (each activity's SkinAppCompatDelegateImpl) apply it, then the
// listener hears of it.
package skin.support;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    public static final int SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN = 2;
    private static final String SKIN_DEPLOY_PATH = "skins";

    private static SkinCompatManager sInstance;
    private String mCurSkinName = "";
    private final Set<SkinCompatSupportable> mObservers = Collections.newSetFromMap(new WeakHashMap<>());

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

    public void addObserver(SkinCompatSupportable observer) {
        mObservers.add(observer);
    }

    public void notifyUpdateSkin() {
        for (SkinCompatSupportable observer : new ArrayList<>(mObservers)) {
            observer.applySkin();
        }
    }

    public String getCurSkinName() {
        return mCurSkinName;
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        boolean isDefault = skinName == null || skinName.isEmpty() || strategy == SKIN_LOADER_STRATEGY_NONE;
        Resources skinResources = null;
        String skinPkgName = null;
        if (!isDefault && strategy == SKIN_LOADER_STRATEGY_ASSETS) {
            try {
                String skinPkgPath = copySkinFromAssets(skinName);
                skinPkgName = ActivityThread.currentApplication().getPackageManager()
                        .getPackageArchiveInfo(skinPkgPath, 0).packageName;
                skinResources = getSkinResources(skinPkgPath);
            } catch (IOException | RuntimeException e) {
                if (listener != null) {
                    listener.onFailed("skin package " + skinName + " cannot be loaded: " + e);
                }
                return;
            }
        } else if (!isDefault && strategy != SKIN_LOADER_STRATEGY_BUILD_IN && strategy != SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN) {
            if (listener != null) {
                listener.onFailed("skin package " + skinName + " cannot be loaded (strategy " + strategy + " is not stood in)");
            }
            return;
        }
        mCurSkinName = isDefault ? "" : skinName;
        SkinCompatResources.getInstance().setupSkin(skinResources, skinPkgName);
        notifyUpdateSkin();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private static String copySkinFromAssets(String skinName) throws IOException {
        Application app = ActivityThread.currentApplication();
        File skinFile = new File(new File(app.getCacheDir(), SKIN_DEPLOY_PATH), skinName);
        skinFile.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open(SKIN_DEPLOY_PATH + "/" + skinName)) {
            Files.copy(in, skinFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return skinFile.getPath();
    }

    private static Resources getSkinResources(String skinPkgPath) throws IOException {
        AssetManager assets = new AssetManager();
        if (assets.addAssetPath(skinPkgPath) == 0) {
            throw new IOException("not a skin package: " + skinPkgPath);
        }
        Resources appResources = ActivityThread.currentApplication().getResources();
        return new Resources(assets, appResources.getDisplayMetrics(), appResources.getConfiguration());
    }
}
