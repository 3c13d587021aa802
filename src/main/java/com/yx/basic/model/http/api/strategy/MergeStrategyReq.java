/*
 * Body of StrategyLoader.mergeSubscribeStrategy, holding one string that Gson writes under the
 * from_uid JSON key.
 */
package com.yx.basic.model.http.api.strategy;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MergeStrategyReq {

    @SerializedName("from_uid")
    private String fUid;

    public String getfUid() {
        return fUid;
    }

    public void setfUid(String fUid) {
        this.fUid = fUid;
    }
}
