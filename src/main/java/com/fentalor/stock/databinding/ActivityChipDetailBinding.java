/*
 * Declares the chip detail layout's views and variables: four view handles fixed at construction
 * (progress text, seek bar, state layout, title bar) and four bindable variables (stock, chip
 * detail, quote info, chip data). The variable setters are abstract, so the implementation stores
 * each value in its protected field and schedules a rebind. Only stock and chip detail have
 * getters. inflate goes through DataBindingUtil with no parent and without attaching, so the
 * caller adds the root view itself.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;

import chip.TradeConfig;

public abstract class ActivityChipDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView progressIndicator;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final StateLayout stateView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * The four variable fields are protected so the implementation can both write them in the
   * setters and read them while binding.
   */
  protected Stock mStock;

  protected TradeConfig mChipDetail;

  protected QuoteInfo mQuoteInfo;

  protected ChipDistributionData.ListData mChipData;

  protected ActivityChipDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView progressIndicator, SeekBar seekBar, StateLayout stateView, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressIndicator = progressIndicator;
    this.seekBar = seekBar;
    this.stateView = stateView;
    this.titleBar = titleBar;
  }

  public abstract void setStock(@Nullable Stock stock);

  @Nullable
  public Stock getStock() {
    return mStock;
  }

  public abstract void setChipDetail(@Nullable TradeConfig chipDetail);

  @Nullable
  public TradeConfig getChipDetail() {
    return mChipDetail;
  }

  public abstract void setQuoteInfo(@Nullable QuoteInfo quoteInfo);

  public abstract void setChipData(@Nullable ChipDistributionData.ListData chipData);

  @NonNull
  public static ActivityChipDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_chip_detail, null, false);
  }
}
