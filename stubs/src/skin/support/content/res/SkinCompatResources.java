// Stand-in for Android-skin-support's SkinCompatResources (skin.support:skin-support, not served):
// the skinned resource lookups. While a skin package is loaded (see SkinCompatManager), a resource
// is looked up by its type and name in the skin package and, where the skin has none, in the app;
// the default skin is on while no other skin name is set.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static final SkinCompatResources sInstance = new SkinCompatResources();

    private Resources mResources;
    private String mSkinPkgName;

    public static SkinCompatResources getInstance() {
        return sInstance;
    }

    /** The loaded skin package's resources and name; null for the default and built-in skins. */
    public void setupSkin(Resources resources, String pkgName) {
        mResources = resources;
        mSkinPkgName = pkgName;
    }

    public boolean isDefaultSkin() {
        return SkinCompatManager.getInstance().getCurSkinName().isEmpty();
    }

    /** The id of the skin package's resource of the same type and name, 0 when there is none. */
    static int getTargetResId(Context context, int resId) {
        if (sInstance.mResources == null) {
            return 0;
        }
        Resources res = context.getResources();
        return sInstance.mResources.getIdentifier(res.getResourceEntryName(resId), res.getResourceTypeName(resId),
                sInstance.mSkinPkgName);
    }

    public static int getColor(Context context, int resId) {
        int targetResId = getTargetResId(context, resId);
        return targetResId != 0 ? sInstance.mResources.getColor(targetResId, null) : ContextCompat.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        int targetResId = getTargetResId(context, resId);
        return targetResId != 0 ? sInstance.mResources.getColorStateList(targetResId, null)
                : ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        int targetResId = getTargetResId(context, resId);
        return targetResId != 0 ? sInstance.mResources.getDrawable(targetResId, null) : ContextCompat.getDrawable(context, resId);
    }
}
