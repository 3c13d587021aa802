/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.fentalor.stock.module.quote.api.request;

import java.io.Serializable;

public class AddFocusCoundRequestBody implements Serializable {
}
