/*
 * Serializable response type with no fields or methods, so an instance carries no data.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;

public class WarrantProfileResponse implements Serializable {
}
