package com.yx.basic.model.http.api.shorturl.response;

import androidx.annotation.Keep;

import dde.nak_2;

@Keep
public class ShortUrlResponse {

    /**
     * The field is bound to "url" but named path. It has no setter, so it stays null unless
     * written by reflection.
     */
    @nak_2("url")
    private String path;

    public String getPath() {
        return path;
    }
}
