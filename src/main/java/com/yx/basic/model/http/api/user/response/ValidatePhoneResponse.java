/*
 * Carries one flag, registered, which reads false when the reply omits it.
 */
package com.yx.basic.model.http.api.user.response;

public class ValidatePhoneResponse {
    private boolean registered;
    public boolean isRegistered() { return registered; }
}
