/*
 * MarketTab whose tag is fixed to MKTETF_ALL at construction.
 */
package com.fentalor.stock.bean.market;

public class HkEtfTab extends MarketTab {

    public HkEtfTab() {
        setTag("MKTETF_ALL");
    }

}
