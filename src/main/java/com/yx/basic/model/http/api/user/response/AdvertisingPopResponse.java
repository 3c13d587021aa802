/*
 * Same shape as AdvertisementData: a read-only list of entries with an image URL, a jump type and
 * a jump URL.
 */
package com.yx.basic.model.http.api.user.response;

import java.util.List;

public class AdvertisingPopResponse {
    public static class Data {
        private String imageUrl;
        private int jumpType;
        private String jumpUrl;
        public String getImageUrl() { return imageUrl; }
        public int getJumpType() { return jumpType; }
        public String getJumpUrl() { return jumpUrl; }
    }
    /**
     * No initializer, so getList returns null until the list is filled.
     */
    private List<Data> list;
    public List<Data> getList() { return list; }
}
