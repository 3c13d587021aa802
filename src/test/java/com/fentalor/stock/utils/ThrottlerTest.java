/*
 * Checks Throttler.create(80). Three updates given at once run only once, at the 80 ms mark, and
 * only the latest of them; the clock is moved 79 ms and then 1 ms to pin that boundary. A post
 * after the flush waits a full interval of its own.
 */
package com.fentalor.stock.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThrottlerTest {

    @Test
    public void updatesWithinOneIntervalRunOnceWithTheLatest() {
        List<String> ran = new ArrayList<>();
        Throttler throttler = Throttler.create(80);
        throttler.post(() -> ran.add("first"));
        // schedule and post feed the same pending update here, since "second" is dropped in favour
        // of "third".
        throttler.schedule(() -> ran.add("second"));
        throttler.post(() -> ran.add("third"));

        ShadowLooper.idleMainLooper(79, TimeUnit.MILLISECONDS);
        assertEquals(0, ran.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(List.of("third"), ran);

        throttler.post(() -> ran.add("fourth"));
        ShadowLooper.idleMainLooper(80, TimeUnit.MILLISECONDS);
        assertEquals(List.of("third", "fourth"), ran);
    }
}
