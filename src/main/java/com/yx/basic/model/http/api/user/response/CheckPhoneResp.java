/*
 * Response list of entries pairing an int userType with a registered flag, all read-only.
 */
package com.yx.basic.model.http.api.user.response;

import java.util.List;

public class CheckPhoneResp {
    public static class CheckPhoneBean {
        private int userType;
        public int getUserType() { return userType; }
        private boolean registered;
        public boolean isRegistered() { return registered; }
    }
    /**
     * Not initialised, so getList returns null until the list is filled.
     */
    private List<CheckPhoneBean> list;
    public List<CheckPhoneBean> getList() { return list; }
}
