/*
 * A variable-free binding over one root view: clears the root's tag and registers the root with
 * this binding.
 */
package com.fentalor.stock.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ItemMarketEntranceBindingImpl extends NoVariableBinding {
  public ItemMarketEntranceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
    root.setTag(null);
    setRootTag(root);
  }
}
