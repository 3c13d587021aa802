/*
 * The constructor fills all three fields; the password is stored exactly as passed, whatever the
 * encrypt flag says.
 */
package com.yx.basic.model.http.api.user.request;

public class FundAccountLoginRequest {
    private String fundAccount;
    private String password;
    private boolean encrypt;

    public FundAccountLoginRequest(String fundAccount, String password, boolean encrypt) {
        this.fundAccount = fundAccount;
        this.password = password;
        this.encrypt = encrypt;
    }
}
