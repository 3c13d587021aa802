/*
 * Bridges TimeSharingView's listener to a TimeShareView. Cross-line moves update that view's quote
 * through the static TimeShareView.updateQuote. Single and double clicks are handed to
 * TimeSharingViewCompat along with this listener.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;

import chart.TimeSharingNode;
import chart.TimeSharingViewCompat;

public final class TimeShareChartListener implements TimeSharingView.TimeSharingListener {
  public final TimeShareView chartView;

  public TimeShareChartListener(TimeShareView chartView) {
    this.chartView = chartView;
  }

  @Override
  public final void onCrossLineChanged(TimeSharingNode node) {
    TimeShareView.updateQuote(chartView, node);
  }

  @Override
  public void onChartClick() {
    TimeSharingViewCompat.onChartClick(this);
  }

  @Override
  public boolean onChartDoubleClick() {
    return TimeSharingViewCompat.onChartDoubleClick(this);
  }
}
