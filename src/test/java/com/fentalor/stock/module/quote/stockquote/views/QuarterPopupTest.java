/*
 * Builds the quarter popup in a bare activity and drives its adapter directly, binding a row and
 * clicking it to check the callback's index and code and that the popup closes.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The finance page's quarter popup lists the quarters in display order and hands the tapped one
 * to its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class QuarterPopupTest {

    @Test
    public void tappingARowReportsThatQuarter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the lambda write its results; -1 marks a callback that never ran.
        String[] picked = new String[1];
        int[] index = {-1};
        QuarterPopup popup = new QuarterPopup(activity, 0, (i, item) -> {
            index[0] = i;
            picked[0] = item.getCode();
        });
        RecyclerView.Adapter adapter = popup.mRecyclerView.getAdapter();
        assertEquals(4, adapter.getItemCount());

        // A FrameLayout serves as parent so the holder can be created without showing the popup.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 1);
        // Clicking the row bound at position 1 should report index 1 with code "2" and dismiss the
        // popup.
        holder.itemView.performClick();

        assertEquals(1, index[0]);
        assertEquals("2", picked[0]);
        assertFalse(popup.isShowing());
    }
}
