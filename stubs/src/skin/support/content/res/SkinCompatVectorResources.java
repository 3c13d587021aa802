// Stand-in for Android-skin-support's SkinCompatVectorResources (skin.support:skin-support, not
// served): drawables, vectors included, from the loaded skin package where it has the resource
// (see SkinCompatResources), otherwise from the app's own resources.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class SkinCompatVectorResources {
    public static Drawable getDrawableCompat(Context context, int resId) {
        return SkinCompatResources.getTargetResId(context, resId) != 0 ? SkinCompatResources.getDrawable(context, resId)
                : AppCompatResources.getDrawable(context, resId);
    }
}
