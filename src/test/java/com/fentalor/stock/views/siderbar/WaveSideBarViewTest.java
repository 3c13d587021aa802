/*
 * Drives WaveSideBarView with synthetic touch events down a 270 px tall bar and records each
 * letter its listener receives.
 */
package com.fentalor.stock.views.siderbar;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaveSideBarViewTest {

    private static void touch(View view, int action, float y) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. x stays at 5,
        // inside the 40 px width, so only y picks the letter.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
    }

    @Test
    public void slidingReportsEachNewLetterOnceAndClampsBelowTheLast() {
        WaveSideBarView bar = new WaveSideBarView(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 40, 270); // 27 letters, 10 px each
        List<String> letters = new ArrayList<>();
        bar.setOnSelectIndexItemListener(letters::add);

        // At 10 px per letter, y 5 and y 8 both fall in row 0 ("A"), so the move to 8 adds
        // nothing. y 25 is row 2 ("C"). y 500 is far below the bar and clamps to the last letter
        // "#". The UP at the same y adds nothing.
        touch(bar, MotionEvent.ACTION_DOWN, 5);
        touch(bar, MotionEvent.ACTION_MOVE, 8);
        touch(bar, MotionEvent.ACTION_MOVE, 25);
        touch(bar, MotionEvent.ACTION_MOVE, 500);
        touch(bar, MotionEvent.ACTION_UP, 500);

        assertEquals(List.of("A", "C", "#"), letters);
    }
}
