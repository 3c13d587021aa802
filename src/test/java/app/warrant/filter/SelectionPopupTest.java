/*
 * Drives a minimal SelectionPopup over three strings. Tapping a grid cell and clicking R.id.lan
 * commits that option and reports it to the listener. Clicking R.id.vvb then empties the committed
 * selection and reports the empty set.
 */
package app.warrant.filter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;


import com.cni.sec.hk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectionPopupTest {

    /**
     * Labels are the strings themselves and onDismiss does nothing, so only the base class's
     * selection handling is exercised.
     */
    static class TextPopup extends SelectionPopup<String> {
        TextPopup(Activity activity, List<String> items, SelectionListener listener) {
            super(activity, items, listener);
        }

        @Override
        public String getLabel(String item) {
            return item;
        }

        @Override
        public void onDismiss() {
        }
    }

    @Test
    public void confirmCommitsTheTappedOptionsAndResetClearsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TreeSet<Integer>> reported = new ArrayList<>();
        TextPopup popup = new TextPopup(activity, Arrays.asList("In the money", "At the money", "Out of the money"),
                (selection, p, confirm) -> reported.add(new TreeSet<>(selection)));
        View content = popup.getContentView();
        GridView grid = content.findViewById(R.id.pfa);
        ListAdapter adapter = grid.getAdapter();

        // Index 2 is "Out of the money"; the click goes on the cell's text view from the
        // com.yx.basic layout.
        adapter.getView(2, null, grid).findViewById(com.yx.basic.R.id.text).performClick();
        content.findViewById(R.id.lan).performClick();
        assertEquals(new TreeSet<>(Arrays.asList(2)), popup.getCommittedSelection());

        content.findViewById(R.id.vvb).performClick();
        // Two reports, in order: {2} from the confirm, then the empty set from the reset.
        assertEquals(Arrays.asList(new TreeSet<>(Arrays.asList(2)), new TreeSet<Integer>()), reported);
        assertEquals(new TreeSet<Integer>(), popup.getCommittedSelection());
    }
}
