package com.fentalor.stock.utils;

/**
 * A quote refresher kept in SingleManager; the quote session asks it to refresh once when the app
 * goes to the background, before the connection is dropped 30 s later.
 */
public interface QuoteRefreshSingle {

    void refresh();
}
