/*
 * Request body that pairs an int type with a list of identifier and status entries. The outer body
 * is fixed at construction and has no getters. Each PushSettingListBean starts empty and is filled
 * through its setters before it goes into the list.
 */
package com.fentalor.stock.module.quote.monitor.api.request;

import java.io.Serializable;
import java.util.List;

public class MonitorPushSettingRequestBody implements Serializable {
    private int type;
    private List<PushSettingListBean> list;

    /**
     * The list is kept by reference, so changes made to it later are carried by this body too.
     */
    public MonitorPushSettingRequestBody(int type, List<PushSettingListBean> list) {
        this.type = type;
        this.list = list;
    }

    public static class PushSettingListBean implements Serializable {
        private String identifier;
        private int status;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
