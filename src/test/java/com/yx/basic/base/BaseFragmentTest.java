package com.yx.basic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fentalor.stock.enter.MainActivity;
import com.yx.basic.model.quote.QuoteModelHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the main screen counts as shown only while it is picked; when another tab is picked,
 * it and every fragment inside it stop showing.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        QuoteModelHelper.release();
    }

    private static List<BaseFragment> showing(List<Fragment> fragments) {
        List<BaseFragment> shown = new ArrayList<>();
        for (Fragment f : fragments) {
            if (f instanceof BaseFragment && ((BaseFragment) f).isShowing()) shown.add((BaseFragment) f);
        }
        return shown;
    }

    private static void assertNothingInsideShows(Fragment parent) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            assertFalse(child instanceof BaseFragment && ((BaseFragment) child).isShowing());
            assertNothingInsideShows(child);
        }
    }

    @Test
    public void pickingAnotherTabHidesTheFirstAndWhatIsInsideIt() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        List<BaseFragment> before = showing(main.getSupportFragmentManager().getFragments());
        assertEquals(1, before.size());

        main.switchToTab(4, null);
        shadowOf(Looper.getMainLooper()).idle();

        List<BaseFragment> after = showing(main.getSupportFragmentManager().getFragments());
        assertEquals(1, after.size());
        assertNotSame(before.get(0), after.get(0));
        assertFalse(before.get(0).isShowing());
        assertNothingInsideShows(before.get(0));
    }
}
