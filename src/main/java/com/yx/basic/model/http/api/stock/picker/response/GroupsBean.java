/*
 * Holds one named group of screener items. It is filled either by Gson from key, name and items,
 * or by hand through the two-string constructor, and it can be passed between Android components
 * as a Parcelable. Parcel reads are positional, so writeToParcel and the Parcel constructor must
 * keep the same field order: key, name, items.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GroupsBean implements Parcelable {
    @SerializedName("key")
    private String mKey;

    @SerializedName("name")
    private String mName;

    @SerializedName("items")
    private List<ItemsBean> mItems;

    public List<ItemsBean> getItems() {
        return mItems;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public void setItems(List<ItemsBean> items) {
        mItems = items;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKey);
        dest.writeString(this.mName);
        // A null item list is written as a marker that createTypedArrayList reads back as null, so
        // null and empty lists stay distinct after the round trip.
        dest.writeTypedList(this.mItems);
    }

    public GroupsBean() {
    }

    /**
     * Leaves mItems null, so the list must be set before it is read.
     */
    public GroupsBean(String groupKey, String groupName) {
        this.mKey = groupKey;
        this.mName = groupName;
    }

    protected GroupsBean(Parcel in) {
        this.mKey = in.readString();
        this.mName = in.readString();
        this.mItems = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    public static final Parcelable.Creator<GroupsBean> CREATOR = new Parcelable.Creator<GroupsBean>() {
        @Override
        public GroupsBean[] newArray(int size) {
            return new GroupsBean[size];
        }

        @Override
        public GroupsBean createFromParcel(Parcel source) {
            return new GroupsBean(source);
        }
    };
}
