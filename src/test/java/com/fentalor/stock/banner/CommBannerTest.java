/*
 * Checks that CommBanner, given three empty advertisement pages, builds one indicator dot per
 * page, auto-plays forward and wraps from the last page back to the first, and that clicking a dot
 * moves the pager to that dot's page.
 */
package com.fentalor.stock.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fentalor.stock.banner.indicator.PagerIndicator;
import com.yx.basic.model.http.api.user.response.AdvertisementData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommBannerTest {

    @Test
    public void showsOneDotPerPageAndAutoPlaysInALoop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommBanner banner = new CommBanner(activity);
        activity.setContentView(banner);
        banner.setPagesData(new ArrayList<>(Arrays.asList(
                new AdvertisementData.Data(), new AdvertisementData.Data(), new AdvertisementData.Data())));
        // Draining the main looper runs the work that setting the pages posted, so the dots exist
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        PagerIndicator dots = banner.getViewBinding().dotsIndicator;
        assertEquals(3, dots.getChildCount());

        // the pages it selects, in order (other tests' threads may move the shared clock by more than a tick)
        java.util.List<Integer> selected = new ArrayList<>();
        // The callback is registered after the initial idle, so the first page's own selection is
        // not recorded and only auto-play moves appear.
        banner.getPagesView().registerOnPageChangeCallback(new androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        banner.startAutoPlay(1000, true);
        // Stepping 50 ms at a time stops as soon as three selections are seen; 100 steps allow 5 s
        // of looper time, enough for three 1000 ms ticks.
        for (int i = 0; i < 100 && selected.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // With three pages and looping on, the move after page 2 must land on page 0 again.
        assertEquals(Arrays.asList(1, 2, 0), selected.subList(0, 3));

        dots.getChildAt(1).performClick();
        assertEquals(1, banner.getPagesView().getCurrentItem());
    }

}
