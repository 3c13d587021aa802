// Stand-in for Android-skin-support's SkinCompatVersionUtils (skin.support:skin-support, not
// served): reaching the drawable inside a wrapping drawable. The library looks the support
// library's wrapper classes up by reflection; here they are AndroidX's WrappedDrawable
// (DrawableCompat.wrap) and AppCompat's DrawableWrapper.
package skin.support.utils;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.core.graphics.drawable.WrappedDrawable;

public final class SkinCompatVersionUtils {
    private SkinCompatVersionUtils() {
    }

    public static boolean isV4WrappedDrawable(Drawable drawable) {
        return drawable instanceof WrappedDrawable;
    }

    public static Drawable getV4WrappedDrawableWrappedDrawable(Drawable drawable) {
        return ((WrappedDrawable) drawable).getWrappedDrawable();
    }

    public static void setV4WrappedDrawableWrappedDrawable(Drawable drawable, Drawable inner) {
        ((WrappedDrawable) drawable).setWrappedDrawable(inner);
    }

    public static boolean isV4DrawableWrapper(Drawable drawable) {
        return drawable instanceof DrawableWrapper;
    }

    public static Drawable getV4DrawableWrapperWrappedDrawable(Drawable drawable) {
        return ((DrawableWrapper) drawable).getWrappedDrawable();
    }

    public static void setV4DrawableWrapperWrappedDrawable(Drawable drawable, Drawable inner) {
        ((DrawableWrapper) drawable).setWrappedDrawable(inner);
    }
}
