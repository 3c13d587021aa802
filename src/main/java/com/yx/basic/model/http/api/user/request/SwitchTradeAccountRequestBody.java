/*
 * Account and password are fixed when the object is built and have no accessors.
 */
package com.yx.basic.model.http.api.user.request;

public class SwitchTradeAccountRequestBody {
    private String fundAccount;
    private String password;

    public SwitchTradeAccountRequestBody(String fundAccount, String password) {
        this.fundAccount = fundAccount;
        this.password = password;
    }
}
