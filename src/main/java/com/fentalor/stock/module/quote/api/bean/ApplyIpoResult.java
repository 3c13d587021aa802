/*
 * Carries one int status, which reads 0 unless set from outside.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class ApplyIpoResult implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }
}
