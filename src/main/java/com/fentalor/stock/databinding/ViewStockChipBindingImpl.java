/*
 * A binding over several root views: the first is passed to the base as its root, and setRootTag
 * marks every one of them.
 */
package com.fentalor.stock.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ViewStockChipBindingImpl extends NoVariableBinding {
  public ViewStockChipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
    super(bindingComponent, root[0]);
    setRootTag(root);
  }
}
