/*
 * Request body holding a list of groups, each with a group id and the ids of its signals. Every
 * level is set through setters, so a body can be built up step by step.
 */
package com.fentalor.stock.module.quote.monitor.api.request;

import java.io.Serializable;
import java.util.List;

public class MonitorSignalSettingRequestBody implements Serializable {
    private List<SignalSettingListBean> list;

    public List<SignalSettingListBean> getList() {
        return list;
    }

    public void setList(List<SignalSettingListBean> list) {
        this.list = list;
    }

    public static class SignalSettingListBean implements Serializable {
        /**
         * A boxed Integer, so a group id can be left null, unlike the int ids in the response
         * types.
         */
        private Integer groupId;
        private List<Integer> signalId;

        public Integer getGroupId() {
            return groupId;
        }

        public void setGroupId(Integer groupId) {
            this.groupId = groupId;
        }

        public List<Integer> getSignalId() {
            return signalId;
        }

        public void setSignalId(List<Integer> signalId) {
            this.signalId = signalId;
        }
    }
}
