/*
 * Carries a single balance, yxIpoBalance, as a String rather than a number.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class CaptitalAccountInfo implements Serializable {
    private String yxIpoBalance;

    public String getYxIpoBalance() {
        return yxIpoBalance;
    }
}
