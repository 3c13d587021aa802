/*
 * Drives SortPopupWindow on an activity. The selection set beforehand colours its sort type. A tap
 * on a type recolours the types and reports it while the popup stays open, and a tap on an order
 * reports the type with that order and closes the popup. While shown, the window dims the activity
 * to alpha 0.6, and it restores 1 on close.
 */
package ui.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cni.sec.hk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The watchlist's sort menu (BaseOptStockFragment.showSortMenu). */
@RunWith(RobolectricTestRunner.class)
public class SortPopupWindowTest {

    @Test
    public void aTypeKeepsTheMenuOpenAndAnOrderClosesItReportingBoth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SortPopupWindow popup = new SortPopupWindow(activity, 0);
        List<String> changes = new ArrayList<>();
        popup.setListener((type, order) -> changes.add(type + "/" + order));
        // setSelection(11, 1) marks the third type and reports nothing, so changes stays empty
        // until a tap.
        popup.setSelection(11, 1);
        View anchor = activity.findViewById(android.R.id.content);
        popup.showAsDropDown(anchor, 0, 0);
        View content = popup.getContentView();
        TextView third = content.findViewById(R.id.tvSortTypeThird);
        TextView first = content.findViewById(R.id.tvSortTypeFirst);
        assertEquals(activity.getColor(R.color.sort_text_selected), third.getCurrentTextColor());
        assertTrue(changes.isEmpty());
        assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.001f);

        first.performClick();
        assertTrue(popup.isShowing());
        assertEquals(activity.getColor(R.color.sort_text_selected), first.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.sort_text_unselected), third.getCurrentTextColor());
        content.findViewById(R.id.layoutOrderThird).performClick();

        // The type tap reports type 1 with the order still 1; layoutOrderThird then reports order
        // 2 with type 1, and only that tap closes the popup.
        assertEquals(List.of("1/1", "1/2"), changes);
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
    }
}
