/*
 * Final utility class with one static method that takes a StockQuoteMarker view and a GreyType
 * value.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import com.yx.quote.domainmodel.model.constant.GreyType;

public final class GreyTypeUtil {

  public static void applyGreyType(StockQuoteMarker v, @GreyType int greyType) {
  }
}
