package com.fentalor.stock.module.trade.api.request;

/**
 * Passwords are set here already encrypted with PasswordEncoder.
 */
public class UpdateTradeFundPwdRequest {
    private String oldPassword;
    private String password;
    private String account;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
