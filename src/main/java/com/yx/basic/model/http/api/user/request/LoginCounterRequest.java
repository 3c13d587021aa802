/*
 * Account and password are set once by the constructor and never exposed.
 */
package com.yx.basic.model.http.api.user.request;

public class LoginCounterRequest {
    private String fundAccount;
    private String password;

    public LoginCounterRequest(String fundAccount, String password) {
        this.fundAccount = fundAccount;
        this.password = password;
    }
}
