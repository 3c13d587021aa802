package com.yx.quote.domainmodel.model.quote.data;

/**
 * Full order book (deep levels).
 */
public class DeepOrderQuoteData {

    public java.util.List<PositionQuoteData.PositionItem> deepOrderList;
}
