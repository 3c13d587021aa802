// Stand-in for Android-skin-support's SkinCompatVectorResources (skin.support:skin-support, not
// served): drawables, vectors included, from the app's own resources (no skin package is loaded).
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class SkinCompatVectorResources {
    public static Drawable getDrawableCompat(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
