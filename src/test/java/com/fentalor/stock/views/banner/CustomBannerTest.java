/*
 * Builds a banner of two text pages and checks its indicator, the banner's second child, which
 * reads position over count. With a one-second interval, advancing the main looper one interval
 * moves "1/2" to "2/2", and one more wraps back to "1/2".
 */
package com.fentalor.stock.views.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomBannerTest {

    @Test
    public void autoPlayWrapsFromTheLastPageToTheFirst() {
        CustomBanner<String> banner = new CustomBanner<>(RuntimeEnvironment.getApplication());
        banner.setPages(new CustomBanner.BannerViewFactory<String>() {
            @Override
            public View createView(Context context, int position) {
                return new TextView(context);
            }

            @Override
            public void bindView(Context context, View view, int position, String data) {
                ((TextView) view).setText(data);
            }
        }, Arrays.asList("a", "b"));
        TextView indicator = (TextView) banner.getChildAt(1);
        assertEquals("1/2", indicator.getText().toString());

        banner.setInterval(1000);
        banner.start();
        // Exactly one interval of looper time runs the delayed auto-play step once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2/2", indicator.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1/2", indicator.getText().toString());
    }
}
