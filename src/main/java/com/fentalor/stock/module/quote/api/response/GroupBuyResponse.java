/*
 * Serializable response type that declares no fields or methods of its own.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;

public class GroupBuyResponse implements Serializable {
}
