/*
 * Turns an inflated view into its binding class for five app layouts. A layout resource id is
 * first mapped to a small local number through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is
 * then matched against the expected "layout/<name>_0" string, and only then is the binding built.
 * getLayoutId works the other way, from a tag back to the resource id, and convertBrIdToString
 * turns a binding-variable id into its name. Layouts not listed here give null or 0, and
 * collectDependencies adds the base adapters mapper.
 */
package com.fentalor.stock;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fentalor.stock.databinding.ActivityChipDetailBindingImpl;
import com.fentalor.stock.databinding.ActivityTickDealBindingImpl;
import com.fentalor.stock.databinding.ItemMarketEntranceBindingImpl;
import com.fentalor.stock.databinding.LayoutChipDistributionBindingImpl;
import com.fentalor.stock.databinding.ViewStockChipBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * stand for "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYCHIPDETAIL = 1;

  private static final int LAYOUT_ACTIVITYTICKDEAL = 2;

  private static final int LAYOUT_ITEMMARKETENTRANCE = 3;

  private static final int LAYOUT_LAYOUTCHIPDISTRIBUTION = 4;

  private static final int LAYOUT_VIEWSTOCKCHIP = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chip_detail, LAYOUT_ACTIVITYCHIPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tick_deal, LAYOUT_ACTIVITYTICKDEAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_market_entrance, LAYOUT_ITEMMARKETENTRANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_chip_distribution, LAYOUT_LAYOUTCHIPDISTRIBUTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_stock_chip, LAYOUT_VIEWSTOCKCHIP);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id outside 0 to 8, so an unknown id returns null instead
    // of throwing.
    return BrIds.brNames.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_tick_deal maps to 2 and reaches the second case; a layout not
    // in the table maps to 0, skips the whole block and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is the only check that the view was inflated from this layout; a missing tag
      // throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHIPDETAIL: {
          if ("layout/activity_chip_detail_0".equals(tag)) {
            return new ActivityChipDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chip_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTICKDEAL: {
          if ("layout/activity_tick_deal_0".equals(tag)) {
            return new ActivityTickDealBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tick_deal is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMARKETENTRANCE: {
          if ("layout/item_market_entrance_0".equals(tag)) {
            return new ItemMarketEntranceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_market_entrance is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCHIPDISTRIBUTION: {
          if ("layout/layout_chip_distribution_0".equals(tag)) {
            return new LayoutChipDistributionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_chip_distribution is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSTOCKCHIP: {
          if ("layout/view_stock_chip_0".equals(tag)) {
            // The view_stock_chip binding takes an array of root views, so the single view is
            // wrapped in a one-element array.
            return new ViewStockChipBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_stock_chip is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Returns the R.layout id stored in LayoutTagHolder, for example "layout/view_stock_chip_0"
    // gives R.layout.view_stock_chip; an unknown tag gets null from the map and so returns 0.
    Integer tmpVal = LayoutTagHolder.layoutTags.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Only views[0] carries the tag that is checked; a null or empty array returns null before any
    // lookup.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only view_stock_chip is built from several roots; the other four layouts fall through to
      // null in this overload.
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWSTOCKCHIP: {
          if ("layout/view_stock_chip_0".equals(tag)) {
            return new ViewStockChipBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_stock_chip is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  private static class BrIds {
    /**
     * Index 0 is "_all" and the other eight names sit at their ids in alphabetical order, so
     * convertBrIdToString is a direct index lookup.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(9);
    static {
      brNames.put(0, "_all");
      brNames.put(1, "chipData");
      brNames.put(2, "chipDetail");
      brNames.put(3, "data");
      brNames.put(4, "handlers");
      brNames.put(5, "market");
      brNames.put(6, "quoteInfo");
      brNames.put(7, "stock");
      brNames.put(8, "viewModel");
    }
  }

  private static class LayoutTagHolder {
    /**
     * Each key must equal the string that getDataBinder compares against, or a view that
     * getDataBinder accepts would give 0 here.
     */
    static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(5);

    static {
      layoutTags.put("layout/activity_chip_detail_0", R.layout.activity_chip_detail);
      layoutTags.put("layout/activity_tick_deal_0", R.layout.activity_tick_deal);
      layoutTags.put("layout/item_market_entrance_0", R.layout.item_market_entrance);
      layoutTags.put("layout/layout_chip_distribution_0", R.layout.layout_chip_distribution);
      layoutTags.put("layout/view_stock_chip_0", R.layout.view_stock_chip);
    }
  }
}
