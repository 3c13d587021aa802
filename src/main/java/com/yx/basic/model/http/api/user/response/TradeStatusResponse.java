/*
 * Carries one integer status, which reads 0 when the reply omits it.
 */
package com.yx.basic.model.http.api.user.response;

public class TradeStatusResponse {
    private int status;
    public int getStatus() { return status; }
}
