/*
 * All three values come in through the constructor and have no getters or setters.
 */
package com.yx.basic.model.http.api.user.request;

public class ReplaceEmailRequestBody {
    private String email;
    private String password;
    private String captcha;

    public ReplaceEmailRequestBody(String email, String password, String captcha) {
        this.email = email;
        this.password = password;
        this.captcha = captcha;
    }
}
