/*
 * Builds the ListStatus popup with true as its third argument and checks that only the group entry
 * is offered: the top and edit entries are GONE, and tapping the group entry passes position 2 to
 * the callback.
 */
package ui.sort;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.cni.sec.hk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListStatusTest {

    @Test
    public void aGroupOnlyMenuOffersAddToGroupAndReportsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        ListStatus menu = new ListStatus(activity, picked::add, true);
        View content = menu.getContentView();

        assertEquals(View.GONE, content.findViewById(R.id.tv_menu_top).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.tv_menu_edit).getVisibility());
        content.findViewById(R.id.tv_menu_group).performClick();

        assertEquals(List.of(2), picked);
    }
}
