package com.yx.basic.model.http.api.stock.picker.request;

import com.google.gson.annotations.SerializedName;
import com.yx.basic.model.http.api.stock.picker.response.GroupsBean;

import java.util.List;

/**
 * A change to the user's saved screener strategies: mode 0 saves a new one, 1 saves an existing one
 * (its conditions or its name), 2 deletes it; named as the saved list names them.
 */
public class EditStockPickRequest {
    @SerializedName("mode")
    private final int mode;
    @SerializedName("market")
    private final String market;
    @SerializedName("Id")
    private final int id;
    @SerializedName("name")
    private final String name;
    @SerializedName("group")
    private final List<GroupsBean> group;

    public EditStockPickRequest(int mode, String market, int id, String name, List<GroupsBean> group) {
        this.mode = mode;
        this.market = market;
        this.id = id;
        this.name = name;
        this.group = group;
    }
}
