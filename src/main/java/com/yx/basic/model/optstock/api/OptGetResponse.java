/*
 * Gson model of the stock group list returned by the group query, with each group holding its
 * stocks.
 */
package com.yx.basic.model.optstock.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OptGetResponse {

    public int sortflag;

    public int version;

    public String md5;

    public List<GroupBean> group; //自选股分组


    @Keep
    public static class GroupBean {
        public int gid;
        public String gname;
        /**
         * Stays null when the JSON has no list.
         */
        public List<StockBean> list;

        public GroupBean(int gid, String gname) {
            this.gid = gid;
            this.gname = gname;
        }

        @Keep
        public static class StockBean {
            @SerializedName("market")
            public String market;
            @SerializedName("symbol")
            public String code;
            public float sort;
            public int type1;
            public int type2;
            public int type3;
            /**
             * Plain concatenation, e.g. market "A" and code "1" give "A1"; a null part becomes the
             * text "null".
             */
            public String getId(){
                return market+code;
            }
        }
    }
}
