package com.fentalor.stock.module.quote.market;

/**
 * Notified when a market data refresh begins and when it ends.
 */
public interface MarketRefreshListener {
  /**
   * refresh start
   */
  void onRefreshStart();

  /**
   * refresh finish
   */
  void onRefreshFinish();

}
