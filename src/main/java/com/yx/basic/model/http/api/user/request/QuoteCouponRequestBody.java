/*
 * Carries one int type, fixed by the constructor.
 */
package com.yx.basic.model.http.api.user.request;

public class QuoteCouponRequestBody {
    private int type;

    public QuoteCouponRequestBody(int type) {
        this.type = type;
    }
}
