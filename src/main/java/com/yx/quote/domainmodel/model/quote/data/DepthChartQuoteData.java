/*
 * Reuses the order-book level type for its points, in one list.
 */
package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Cumulative depth points.
 */
public class DepthChartQuoteData {

    public List<PositionQuoteData.PositionItem> depthDataList;
}
