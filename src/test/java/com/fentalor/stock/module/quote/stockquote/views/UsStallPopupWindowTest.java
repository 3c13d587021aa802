package com.fentalor.stock.module.quote.stockquote.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The US order-book depth popup: a depth the user's quote level lacks is locked and leads to its upgrade page. */
@RunWith(RobolectricTestRunner.class)
public class UsStallPopupWindowTest {

    @Test
    public void aLockedDepthOpensItsUpgradePageInsteadOfBeingPicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // taps in the first 500 ms of the clock are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UsStallPopupWindow popup = new UsStallPopupWindow(activity);
        int[] picked = {-1};
        popup.setCallback((position, item) -> picked[0] = position);
        RecyclerView.Adapter adapter = popup.mRecyclerView.getAdapter();
        assertEquals(2, adapter.getItemCount());

        // a guest holds neither US depth
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.lock_view).getVisibility());
        holder.itemView.performClick();

        assertEquals(-1, picked[0]);
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertTrue(upgrade.getStringExtra("key_url").endsWith("market=us&levelType=1"));
        assertFalse(popup.isShowing());
    }
}
