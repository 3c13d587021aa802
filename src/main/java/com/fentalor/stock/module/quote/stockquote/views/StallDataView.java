package com.fentalor.stock.module.quote.stockquote.views;

/** An order-book panel that loads its broker queue and its levels on request. */
public interface StallDataView {
    void getBrokenData();

    void getStallData();
}
