package com.fentalor.stock.module.quote.stockquote.api.bean;

import com.yx.basic.model.http.api.ashare.response.AshareNotice;

import java.io.Serializable;

/** One announcement of an HK or US stock: title, source, publish time and page, as the notice rows show an A-share one. */
public class StockNotice extends AshareNotice implements Serializable {
}
