/*
 * Signal settings response nested four deep: the response's list field holds one
 * SignalSettingBean, which holds GroupBean groups, and each of those holds SignalBean entries.
 * groupId appears both on a group and on each of its signals. Only a signal's defult and groupId
 * can be changed after reading.
 */
package com.fentalor.stock.module.quote.monitor.api.response;

import java.io.Serializable;
import java.util.List;

public class PushSignalSettingListResponse implements Serializable {
    /**
     * Despite its name, this is a single SignalSettingBean, not a list; the list lies one level
     * down, in group.
     */
    private SignalSettingBean list;

    public SignalSettingBean getList() {
        return list;
    }

    public static class SignalSettingBean implements Serializable {
        private List<GroupBean> group;

        public List<GroupBean> getGroup() {
            return group;
        }

        public static class GroupBean implements Serializable {
            private int groupId;
            private List<SignalBean> signal;

            public int getGroupId() {
                return groupId;
            }

            public List<SignalBean> getSignal() {
                return signal;
            }

            public static class SignalBean implements Serializable {
                private int signalId;
                private String signalName;
                /**
                 * An int flag that setDefult can overwrite, so the state read back can be changed
                 * in place on the response object.
                 */
                private int defult;
                /**
                 * A signal's own copy of a group id, kept apart from GroupBean.groupId; its setter
                 * lets a caller copy the enclosing group's id onto each signal.
                 */
                private int groupId;

                public int getSignalId() {
                    return signalId;
                }

                public String getSignalName() {
                    return signalName;
                }

                public int getDefult() {
                    return defult;
                }

                public void setDefult(int defult) {
                    this.defult = defult;
                }

                public int getGroupId() {
                    return groupId;
                }

                public void setGroupId(int groupId) {
                    this.groupId = groupId;
                }
            }
        }
    }
}
