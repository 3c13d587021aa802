/*
 * Holds a read-only long uuid, 0 until filled.
 */
package com.yx.basic.model.http.api.user.response;

public class GuestLoginResponse {
    private long uuid;
    public long getUuid() { return uuid; }
}
