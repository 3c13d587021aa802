/*
 * Write-only body of an old and a new password, stored as passed.
 */
package com.yx.basic.model.http.api.user.request;

public class UpdateLoginPwdRequestBody {
    private String oldPassword;
    public void setOldPassword(String oldPassword) { this.oldPassword = oldPassword; }
    private String password;
    public void setPassword(String password) { this.password = password; }
}
