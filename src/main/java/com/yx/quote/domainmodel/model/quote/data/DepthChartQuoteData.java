package com.yx.quote.domainmodel.model.quote.data;

/**
 * Cumulative depth points.
 */
public class DepthChartQuoteData {

    public java.util.List<PositionQuoteData.PositionItem> depthDataList;
}
