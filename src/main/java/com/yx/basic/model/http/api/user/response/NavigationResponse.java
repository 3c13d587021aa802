/*
 * Holds two nested types. Label has an id, a red-point flag and timestamp, a jump address, a jump
 * method and text, all read-only. NavigationType has an icon and a text field that is public and
 * also has a getter.
 */
package com.yx.basic.model.http.api.user.response;

public class NavigationResponse {
    public static class Label {
        private int id;
        public int getId() { return id; }
        private boolean redPoint;
        public boolean isRedPoint() { return redPoint; }
        private long redPointTimeStamp;
        public long getRedPointTimeStamp() { return redPointTimeStamp; }
        private String jumpAddress;
        public String getJumpAddress() { return jumpAddress; }
        private String jumpMethod;
        public String getJumpMethod() { return jumpMethod; }
        private String text;
        public String getText() { return text; }
    }
    public static class NavigationType {
        private String icon;
        public String getIcon() { return icon; }
        public String getText() { return text; }
        public String text;
    }
}
