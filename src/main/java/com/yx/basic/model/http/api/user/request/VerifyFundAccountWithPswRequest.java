/*
 * Account and password are set by the constructor and cannot be read or changed afterwards.
 */
package com.yx.basic.model.http.api.user.request;

public class VerifyFundAccountWithPswRequest {
    private String fundAccount;
    private String password;

    public VerifyFundAccountWithPswRequest(String fundAccount, String password) {
        this.fundAccount = fundAccount;
        this.password = password;
    }
}
