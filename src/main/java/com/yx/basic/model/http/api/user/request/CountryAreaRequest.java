/*
 * version is public and non-final, so it can change after construction.
 */
package com.yx.basic.model.http.api.user.request;

public class CountryAreaRequest {
    public int version;

    public CountryAreaRequest(int version) {
        this.version = version;
    }
}
