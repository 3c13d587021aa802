/*
 * Holds one page of past K-line signals: the offset for the next page, the total count and the
 * signals themselves. Each SignalBean carries a date, id, name, signalTo, group and a defult flag;
 * groupId and defult also have setters, so they can be changed after the reply is read.
 */
package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * A page of past K-line signals.
 */
public class HistorySignalResponse {

    /**
     * Fixed at twenty per page.
     */
    public static final int LIMIT = 20;

    /**
     * Offset to send for the following page. Compared with totalNum, it tells whether more signals
     * remain.
     */
    public int nextOffset;
    public int totalNum;
    public List<SignalBean> list;

    public int getNextOffset() {
        return nextOffset;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<SignalBean> getList() {
        return list;
    }

    /**
     * One signal.
     */
    public static class SignalBean {

        public long date;
        public String signalId;
        public String signalName;
        public String signalTo;
        public int groupId;
        public boolean defult;

        public long getDate() {
            return date;
        }

        public String getSignalId() {
            return signalId;
        }

        public String getSignalName() {
            return signalName;
        }

        public String getSignalTo() {
            return signalTo;
        }

        public int getGroupId() {
            return groupId;
        }

        public boolean getDefult() {
            return defult;
        }

        public void setDefult(boolean defult) {
            this.defult = defult;
        }

        /**
         * Text of the signal as the chart shows it.
         */
        public String processSignalValue() {
            return signalName;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }
    }
}
