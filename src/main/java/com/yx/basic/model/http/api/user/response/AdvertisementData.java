/*
 * Response holding a list of entries, each with an image URL, an int jump type and a jump URL, all
 * read-only.
 */
package com.yx.basic.model.http.api.user.response;

import java.util.List;

public class AdvertisementData {
    public static class Data {
        private String imageUrl;
        public String getImageUrl() { return imageUrl; }
        private int jumpType;
        public int getJumpType() { return jumpType; }
        private String jumpUrl;
        public String getJumpUrl() { return jumpUrl; }
    }
    /**
     * Not initialised, so getList returns null when nothing has filled it.
     */
    private List<Data> list;
    public List<Data> getList() { return list; }
}
