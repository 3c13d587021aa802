/*
 * Places the three views by id into slots 1 to 3 of the four mapBindings slots, with slot 0 being
 * the root LinearLayout, whose tag is cleared.
 */
package com.fentalor.stock.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.google.android.material.tabs.TabLayout;

public class ActivityTickDealBindingImpl extends ActivityTickDealBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tab_layout, 1);
    sViewsWithIds.put(R.id.tick_list, 2);
    sViewsWithIds.put(R.id.deal_container, 3);
  }

  public ActivityTickDealBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ActivityTickDealBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base constructor takes the container, the tab layout and the list in that order, so the
    // slot indices cross over here: 3, then 1, then 2.
    super(bindingComponent, root, (FrameLayout) bindings[3], (TabLayout) bindings[1],
        (RecyclerView) bindings[2]);
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(root);
  }
}
