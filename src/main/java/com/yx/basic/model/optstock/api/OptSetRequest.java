/*
 * Request body for the group-setting call, built by callers: group and each list start as empty
 * ArrayLists so stocks can be added right after construction.
 */
package com.yx.basic.model.optstock.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class OptSetRequest {

    public int version;
    public int sortflag;
    public List<GroupBean> group = new ArrayList<GroupBean>();

    /**
     * Only version and sortflag are set here; groups are appended to group afterwards.
     */
    public OptSetRequest(int version,int sortflag){
        this.version = version;
        this.sortflag = sortflag;
    }

    @Keep
    public static class GroupBean {
        public int gid;
        public String gname;
        public List<StockBean> list = new ArrayList<>();

        public GroupBean(int gid, String gname) {
            this.gid = gid;
            this.gname = gname;
        }

        @Keep
        public static class StockBean {
            @SerializedName("market")
            public String market;
            /**
             * Serialized under the JSON key symbol, matching the field OptGetResponse reads back
             * into code.
             */
            @SerializedName("symbol")
            public String code;
            public float sort;
            public int type1;
            public int type2;
            public int type3;

            /**
             * Leaves type1, type2 and type3 at 0; use the six-argument form to set them.
             */
            public StockBean(String market, String code, float sort) {
                this.market = market;
                this.code = code;
                this.sort = sort;
            }

            public StockBean(String market, String code, float sort, int type1, int type2, int type3) {
                this.market = market;
                this.code = code;
                this.sort = sort;
                this.type1 = type1;
                this.type2 = type2;
                this.type3 = type3;
            }
        }
    }
}
