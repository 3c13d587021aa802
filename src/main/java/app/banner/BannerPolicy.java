/*
 * Answers banner item queries with fixed values: every item counts as enabled and has a scale of
 * 1.0, whatever its position.
 */
package app.banner;

import com.fentalor.stock.views.banner.CustomBanner;

public final class BannerPolicy<T> {

    public static boolean isEnabled(CustomBanner.BannerItem item) {
        return true;
    }

    public static float getScale(CustomBanner.BannerItem item, int position) {
        return 1.0f;
    }
}
