// Stand-in for Android-skin-support's SkinCompatResources (skin.support:skin-support, not served):
// the skinned resource lookups. No skin package is loaded by this stand-in (see SkinCompatManager),
// so every lookup returns the app's own resource; the default skin is on while no other skin name
// is set.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static final SkinCompatResources sInstance = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return sInstance;
    }

    public boolean isDefaultSkin() {
        return SkinCompatManager.getInstance().getCurSkinName().isEmpty();
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
