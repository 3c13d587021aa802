/*
 * Read-only model filled from JSON. The fields have no setters, so Gson writes them by reflection
 * through the SerializedName keys, and Keep stops shrinking from renaming them.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The user's saved screener strategies. */
@Keep
public class UserStockPickResponse {
    @SerializedName("list")
    private List<ListBeanX> list;

    public List<ListBeanX> getList() {
        return list;
    }

    /** One saved strategy: its id, name, market and condition groups. */
    @Keep
    public static class ListBeanX {
        /**
         * The key is "Id" with a capital I. Gson matches names by exact case, so a lowercase "id"
         * in the JSON would leave this field 0.
         */
        @SerializedName("Id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("market")
        private String market;
        @SerializedName("group")
        private List<GroupsBean> group;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMarket() {
            return market;
        }

        public List<GroupsBean> getGroup() {
            return group;
        }
    }
}
