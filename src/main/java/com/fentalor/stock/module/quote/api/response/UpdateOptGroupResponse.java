/*
 * Empty serializable response type that carries no fields or behavior.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;

public class UpdateOptGroupResponse implements Serializable {
}
