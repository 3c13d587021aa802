/*
 * Checks ClassicsFooter's finish delay: onFinish returns 500 while more data may load, and after
 * setNoMoreData(true) the footer shows nothingText in exactly one view and onFinish returns 0.
 */
package ui.footer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The footer the app gives every refresh layout (HKApplication.initSmartRefresh). */
@RunWith(RobolectricTestRunner.class)
public class ClassicsFooterTest {

    @Test
    public void noMoreDataShowsItsTextAndFinishesAtOnce() {
        // setDrawableSize returns the footer itself, so it chains onto the constructor.
        ClassicsFooter footer = new ClassicsFooter(RuntimeEnvironment.getApplication()).setDrawableSize(20f);
        SmartRefreshLayout layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        assertEquals(500, footer.onFinish(layout, true));

        assertTrue(footer.setNoMoreData(true));
        ArrayList<View> shown = new ArrayList<>();
        footer.findViewsWithText(shown, footer.nothingText, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertEquals(0, footer.onFinish(layout, true));
    }
}
