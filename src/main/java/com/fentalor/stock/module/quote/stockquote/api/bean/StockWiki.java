/*
 * An empty serializable type with no fields or methods.
 */
package com.fentalor.stock.module.quote.stockquote.api.bean;

import java.io.Serializable;

public class StockWiki implements Serializable {
}
