package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Full order book (deep levels).
 */
public class DeepOrderQuoteData {

    public List<PositionQuoteData.PositionItem> deepOrderList;
}
