/*
 * Describes one screener condition with its key, name, query type, unit type and list of allowed
 * values. Gson can read it, and it can be passed on as a Parcelable. Parceling writes and reads
 * key, name, queryType, unitType and then the value list, in that fixed order, and writeTypedList
 * parcels each QueryValueListBean through its own writeToParcel. The static ints are values to
 * compare against getQueryType and getUnitType.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ItemsBean implements Parcelable {
    public static  int QUERY_TYPE_EXACT = 0; //是否精准匹配
    /**
     * Some constants share values: UNIT_TYPE_NUM and UNIT_TYPE_MULTI are both 2, and
     * UNIT_TYPE_PERCENT and UNIT_TYPE_RANGE are both 1. A unitType of 2 therefore matches either
     * name, and a comparison cannot tell which meaning was intended.
     */
    public static  int UNIT_TYPE_NUM = 2; //单位类型[0=无;1=百分比;2=数值(货币)]
    public static  int UNIT_TYPE_MULTI = 2;//单位类型[0=无;1=百分比;2=倍数]

    public static  int UNIT_TYPE_NONE = 0; //单位类型[0=无;1=百分比;2=数值(货币)]
    public static  int UNIT_TYPE_PERCENT = 1; //单位类型[0=无;1=百分比;2=数值(货币)]
    public static  int UNIT_TYPE_RANGE = 1;

    @SerializedName("key")
    private String mKey;

    @SerializedName("name")
    private String mName;

    @SerializedName("queryType")
    private int mQueryType;

    @SerializedName("unitType")
    private int mUnitType;
    @SerializedName("queryValueList")
    private List<QueryValueListBean> mQueryValueList;

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public int getQueryType() {
        return mQueryType;
    }

    public List<QueryValueListBean> getQueryValueList() {
        return mQueryValueList;
    }

    public int getUnitType() {
        return mUnitType;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setQueryType(int queryType) {
        mQueryType = queryType;
    }

    public void setQueryValueList(List<QueryValueListBean> queryValueList) {
        mQueryValueList = queryValueList;
    }

    public void setUnitType(int unitType) {
        mUnitType = unitType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKey);
        dest.writeString(this.mName);
        dest.writeInt(this.mQueryType);
        dest.writeInt(this.mUnitType);
        dest.writeTypedList(this.mQueryValueList);
    }

    public ItemsBean() {
    }

    /**
     * Sets only key and name; queryType and unitType stay 0, which equals QUERY_TYPE_EXACT and
     * UNIT_TYPE_NONE, and the value list stays null.
     */
    public ItemsBean(String key, String name) {
        this.mKey = key;
        this.mName = name;
    }

    protected ItemsBean(Parcel in) {
        this.mKey = in.readString();
        this.mName = in.readString();
        this.mQueryType = in.readInt();
        this.mUnitType = in.readInt();
        this.mQueryValueList = in.createTypedArrayList(QueryValueListBean.CREATOR);
    }

    public static final Parcelable.Creator<ItemsBean> CREATOR = new Parcelable.Creator<ItemsBean>() {
        @Override
        public ItemsBean[] newArray(int size) {
            return new ItemsBean[size];
        }

        @Override
        public ItemsBean createFromParcel(Parcel source) {
            return new ItemsBean(source);
        }
    };
}
