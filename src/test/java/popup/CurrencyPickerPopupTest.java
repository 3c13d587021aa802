/*
 * Builds a currency picker from a map of source currencies to their targets. It checks that the
 * list holds HKD's targets and that tapping a row hands that row's currency to the listener.
 */
package popup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CurrencyPickerPopupTest {

    @Test
    public void offersTheTargetsOfTheSourceAndHandsOnThePick() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, List<String>> pairs = new HashMap<>();
        pairs.put("HKD", Arrays.asList("USD", "CNY"));
        pairs.put("USD", Arrays.asList("HKD"));
        // HKD has two targets, USD and CNY. The adapter's count of 2 below shows the list is built
        // from HKD's entry.
        CurrencyPickerPopup popup = new CurrencyPickerPopup(context, "USD", pairs, "HKD", false);
        List<String> picked = new ArrayList<>();
        popup.setOnSelectListener(picked::add);

        RecyclerView.Adapter adapter = ((RecyclerView) popup.getContentView()).getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The popup is never shown, so the row is created and bound by hand. Position 1 is CNY.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();

        assertEquals(Arrays.asList("CNY"), picked);
    }
}
