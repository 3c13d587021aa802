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

import java.time.Duration;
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
        shadowOf(Looper.getMainLooper()).idle();
        PagerIndicator dots = banner.getViewBinding().dotsIndicator;
        assertEquals(3, dots.getChildCount());

        banner.startAutoPlay(1000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, banner.getPagesView().getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, banner.getPagesView().getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, banner.getPagesView().getCurrentItem());

        dots.getChildAt(1).performClick();
        assertEquals(1, banner.getPagesView().getCurrentItem());
    }
}
