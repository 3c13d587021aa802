package com.fentalor.stock.module.quote.stockquote.api.bean;

import com.yx.basic.model.http.api.ashare.response.NoticeItem;

import java.io.Serializable;

/** One announcement of an HK or US stock. */
public class StockNotice extends NoticeItem implements Serializable {
}
