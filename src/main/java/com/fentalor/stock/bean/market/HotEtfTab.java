/*
 * Quote tab with the fixed tag HOTETFSECOND_EBK001 that holds one hot-ETF entry. Its quote starts
 * null and is attached later through setQuoteInfo.
 */
package com.fentalor.stock.bean.market;

import com.fentalor.stock.module.quote.api.response.HotETFResponse;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

public class HotEtfTab extends QuoteTab {

    public HotETFResponse.ListDTO hotEtf;

    public HotEtfTab(HotETFResponse.ListDTO hotEtf) {
        super("HOTETFSECOND_EBK001", null);
        this.hotEtf = hotEtf;
    }

    public void setQuoteInfo(QuoteInfo quoteInfo) {
        this.quoteInfo = quoteInfo;
    }

}
