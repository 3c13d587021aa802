/*
 * Carries one coupon name; the class itself never assigns it.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class EcmRewardBean implements Serializable {
    private String couponName;

    public String getCouponName() {
        return couponName;
    }
}
