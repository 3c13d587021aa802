/*
 * Serializable response type with no fields or methods, so it carries no data of its own.
 */
package com.fentalor.stock.module.quote.monitor.api.response;

import java.io.Serializable;

public class IndexListResponse implements Serializable {
}
