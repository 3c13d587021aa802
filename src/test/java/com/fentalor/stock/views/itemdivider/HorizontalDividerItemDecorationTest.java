/*
 * Lays out a two-row RecyclerView with a 3-pixel gray divider and asks the decoration for each
 * row's offsets. The first row reserves 3 at its bottom and the last row none. Rows use the
 * view_state_loading layout with an empty binder, since only their positions matter.
 */
package com.fentalor.stock.views.itemdivider;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.recycler.SlimAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HorizontalDividerItemDecorationTest {

    @Test
    public void reservesTheDividerUnderEveryRowButTheLast() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        SlimAdapter.create().register(R.layout.view_state_loading, String.class, (data, injector) -> {
        }).attachTo(list).updateData(Arrays.asList("a", "b"));
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(list.getContext())
                .color(Color.GRAY).size(3).margin(0).build();
        list.addItemDecoration(divider);
        // Measuring and laying out at 400 by 800 turns the adapter's rows into real children, so
        // getChildAt(0) and getChildAt(1) return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        Rect first = new Rect();
        divider.getItemOffsets(first, list.getChildAt(0), list, new RecyclerView.State());
        Rect last = new Rect();
        divider.getItemOffsets(last, list.getChildAt(1), list, new RecyclerView.State());
        // With two rows, 3 below row 0 and 0 below row 1 show that the divider goes between rows
        // and not after the last.
        assertEquals(3, first.bottom);
        assertEquals(0, last.bottom);
    }
}
