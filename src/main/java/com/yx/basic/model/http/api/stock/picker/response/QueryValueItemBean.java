/*
 * Holds one selectable value for a screener condition: a key, a name, a string value and an
 * optional numeric min and max. Gson fills it, and it is passed between components as a
 * Parcelable. The parcel order is key, name, value, min, max; this differs from the field
 * declaration order, but writeToParcel and the Parcel constructor must match each other.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QueryValueItemBean implements Parcelable {

    @SerializedName("key")
    private String mKey;
    /**
     * Boxed Double, so a missing min or max stays null rather than 0.0, which lets callers tell an
     * absent bound from a bound of zero.
     */
    @SerializedName("max")
    private Double mMax;
    @SerializedName("min")
    private Double mMin;
    @SerializedName("name")
    private String mName;
    @SerializedName("value")
    private String mValue;

    public String getKey() {
        return mKey;
    }

    public Double getMax() {
        return mMax;
    }

    public Double getMin() {
        return mMin;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setMax(Double max) {
        mMax = max;
    }

    public void setMin(Double min) {
        mMin = min;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKey);
        dest.writeString(this.mName);
        // writeValue writes a type tag before each value, so a null is carried as its own tag and
        // read back as null.
        dest.writeValue(this.mValue);
        dest.writeValue(this.mMin);
        dest.writeValue(this.mMax);
    }

    public QueryValueItemBean() {
    }

    protected QueryValueItemBean(Parcel in) {
        this.mKey = in.readString();
        this.mName = in.readString();
        Object tmpObj = null;
        // The instanceof checks leave the field null when readValue returns null; for example,
        // mMin 5.0 with mMax null comes back from the parcel as 5.0 and null.
        tmpObj = in.readValue(in.getClass().getClassLoader());
        if (tmpObj instanceof String)
            this.mValue = (String) tmpObj;

        tmpObj = in.readValue(in.getClass().getClassLoader());
        if (tmpObj instanceof Double)
            this.mMin = (Double) tmpObj;

        tmpObj = in.readValue(in.getClass().getClassLoader());
        if (tmpObj instanceof Double)
            this.mMax = (Double) tmpObj;
    }

    public static final Creator<QueryValueItemBean> CREATOR = new Creator<QueryValueItemBean>() {
        @Override
        public QueryValueItemBean[] newArray(int size) {
            return new QueryValueItemBean[size];
        }

        @Override
        public QueryValueItemBean createFromParcel(Parcel source) {
            return new QueryValueItemBean(source);
        }
    };
}
