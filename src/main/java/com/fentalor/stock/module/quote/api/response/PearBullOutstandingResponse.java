/*
 * Response holding one boolean index flag. Unlike most responses here, it also has a setter, so
 * the flag can be changed after the object is created.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;

public class PearBullOutstandingResponse implements Serializable {
    private boolean index;

    public boolean isIndex() {
        return index;
    }

    public void setIndex(boolean index) {
        this.index = index;
    }
}
