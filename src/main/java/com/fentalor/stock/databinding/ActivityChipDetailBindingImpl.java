/*
 * Implements the chip detail binding. The constructor takes nine view slots from mapBindings,
 * clears their tags and marks everything dirty. Each setter stores its variable, sets that
 * variable's bit and requests a rebind. executeBindings takes and clears the bits under the lock
 * and updates only the views whose mask matches. The seek bar and the start and end texts read
 * ObservableInt and ObservableField members of TradeConfig. Each read registers a listener for
 * local field 0 to 4, so a later change of one field sets just its bit and refreshes just its
 * view.
 */
package com.fentalor.stock.databinding;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.fentalor.stock.BR;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;

import app.util.CommonUtils;
import chip.TradeConfig;
import stockmodel.StockKinds;

public class ActivityChipDetailBindingImpl extends ActivityChipDetailBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // state_view is the only view placed by id, in slot 8; mapBindings fills slots 0 to 7 from the
    // layout's binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.state_view, 8);
  }

  // Dirty flags: 0x1..0x10 chipDetail's minIndex, maxIndex, currentIndex, startText, endText
  // (local fields 0-4), 0x20 stock, 0x40 chipDetail, 0x80 quoteInfo, 0x100 chipData, 0x200 all.
  private long mDirtyFlags = 0xffffffffffffffffL;

  private final TextView mboundView2;

  private final TextView mboundView4;

  private final TextView mboundView6;

  private final TextView mboundView7;

  public ActivityChipDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private ActivityChipDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 5, (TextView) bindings[3], (SeekBar) bindings[5],
        (StateLayout) bindings[8], (TitleBar) bindings[1]);
    ((LinearLayout) bindings[0]).setTag(null);
    mboundView2 = (TextView) bindings[2];
    mboundView4 = (TextView) bindings[4];
    mboundView6 = (TextView) bindings[6];
    mboundView7 = (TextView) bindings[7];
    // Slot 0 (the root LinearLayout) is handled just above, and slot 8 is skipped because it was
    // found by id.
    for (int i = 1; i < 8; i++) {
      ((View) bindings[i]).setTag(null);
    }
    setRootTag(root);
    // Sets only the 0x200 bit, which every mask in executeBindings includes, so the first pass
    // fills every view.
    invalidateAll();
  }

  /**
   * The bit is ORed in under the lock and requestRebind is called after the lock is released;
   * several setters in a row all fold into one pass.
   */
  private void dirty(long flags) {
    synchronized (this) {
      mDirtyFlags |= flags;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns instead of ORing, because 0x200 alone already matches every mask.
      mDirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // An unknown id returns false. A known id with a value of the wrong type throws
    // ClassCastException at the cast.
    if (BR.stock == variableId) {
      setStock((Stock) variable);
    } else if (BR.chipDetail == variableId) {
      setChipDetail((TradeConfig) variable);
    } else if (BR.quoteInfo == variableId) {
      setQuoteInfo((QuoteInfo) variable);
    } else if (BR.chipData == variableId) {
      setChipData((ChipDistributionData.ListData) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setStock(@Nullable Stock stock) {
    mStock = stock;
    dirty(0x20L);
  }

  @Override
  public void setChipDetail(@Nullable TradeConfig chipDetail) {
    mChipDetail = chipDetail;
    dirty(0x40L);
  }

  @Override
  public void setQuoteInfo(@Nullable QuoteInfo quoteInfo) {
    mQuoteInfo = quoteInfo;
    dirty(0x80L);
  }

  @Override
  public void setChipData(@Nullable ChipDistributionData.ListData chipData) {
    mChipData = chipData;
    dirty(0x100L);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // A set on ObservableInt or ObservableField is reported with BR._all, so only whole-field
    // notifications count here.
    if (fieldId != BR._all) {
      return false;
    }
    synchronized (this) {
      // Local field n becomes bit 1 << n, e.g. currentIndex (field 2) gives 0x4, which only
      // setProgress's mask 0x244 contains. Returning true lets the library schedule the rebind.
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // The flags are snapshotted and cleared together, so a change that arrives while views
      // update sets a fresh bit for the next pass rather than being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    TradeConfig chipDetail = mChipDetail;
    ChipDistributionData.ListData chipData = mChipData;
    if ((dirtyFlags & 0x220L) != 0) {
      // Mask 0x220 is the stock bit or the all bit; with no stock the title is set to null.
      titleBar.setTitle(mStock != null ? mStock.getName() : null);
    }
    if ((dirtyFlags & 0x280L) != 0) {
      mboundView2.setText(StockKinds.formatPrice(mQuoteInfo));
    }
    if ((dirtyFlags & 0x300L) != 0) {
      progressIndicator.setText(StockKinds.formatChipValue(chipData));
      // ratio is scaled by 100 before formatting, e.g. 0.1234 becomes 12.34 and then gets "%";
      // with no chipData the text shows "--".
      mboundView4.setText(mboundView4.getResources().getString(R.string.chip_ratio,
          chipData == null ? "--" : CommonUtils.formatFixed(2, chipData.ratio * 100) + "%"));
    }
    // setMin exists only from API 26. On older versions intOf is never reached, so minIndex is not
    // observed there and the seek bar keeps its default minimum.
    if ((dirtyFlags & 0x241L) != 0 && Build.VERSION.SDK_INT >= 26) {
      seekBar.setMin(intOf(0, chipDetail != null ? chipDetail.minIndex : null));
    }
    if ((dirtyFlags & 0x242L) != 0) {
      // A new chipDetail (bit 0x40) re-reads all five fields, moving each listener to the new
      // object's observables; with no chipDetail the max becomes 0.
      seekBar.setMax(intOf(1, chipDetail != null ? chipDetail.maxIndex : null));
    }
    if ((dirtyFlags & 0x244L) != 0) {
      seekBar.setProgress(intOf(2, chipDetail != null ? chipDetail.currentIndex : null));
    }
    if ((dirtyFlags & 0x248L) != 0) {
      mboundView6.setText(textOf(3, chipDetail != null ? chipDetail.startText : null));
    }
    if ((dirtyFlags & 0x250L) != 0) {
      mboundView7.setText(textOf(4, chipDetail != null ? chipDetail.endText : null));
    }
  }

  /**
   * updateRegistration moves slot localFieldId's listener to field, or drops it when field is
   * null; a null field then reads as 0.
   */
  private int intOf(int localFieldId, @Nullable ObservableInt field) {
    updateRegistration(localFieldId, field);
    return field != null ? field.get() : 0;
  }

  /**
   * Like intOf, but a null field yields null text.
   */
  private String textOf(int localFieldId, @Nullable ObservableField<String> field) {
    updateRegistration(localFieldId, field);
    return field != null ? field.get() : null;
  }
}
