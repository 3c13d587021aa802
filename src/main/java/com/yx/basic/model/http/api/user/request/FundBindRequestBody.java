/*
 * Holds an account and a password fixed at construction, with no accessors.
 */
package com.yx.basic.model.http.api.user.request;

public class FundBindRequestBody {
    private String fundAccount;
    private String password;

    public FundBindRequestBody(String fundAccount, String password) {
        this.fundAccount = fundAccount;
        this.password = password;
    }
}
