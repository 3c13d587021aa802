/*
 * Holds typed handles to the tick and deal layout's tab layout, tick list and deal container. The
 * layout has no variables, so the class inherits NoVariableBinding's empty binding behaviour.
 * inflate uses no parent and does not attach, so the caller adds the root view.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivityTickDealBinding extends NoVariableBinding {
  @NonNull
  public final FrameLayout dealContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RecyclerView tickList;

  protected ActivityTickDealBinding(Object _bindingComponent, View _root, FrameLayout dealContainer, TabLayout tabLayout, RecyclerView tickList) {
    super(_bindingComponent, _root);
    this.dealContainer = dealContainer;
    this.tabLayout = tabLayout;
    this.tickList = tickList;
  }

  @NonNull
  public static ActivityTickDealBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_tick_deal, null, false);
  }
}
