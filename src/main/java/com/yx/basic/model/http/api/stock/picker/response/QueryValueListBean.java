/*
 * Wraps the QueryValueItemBean entries that Gson reads from the "list" JSON key so that they can
 * pass between Android components as a Parcelable. writeToParcel writes the list into a Parcel.
 * CREATOR rebuilds the object from a Parcel through the protected constructor, which reads the
 * list back.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class QueryValueListBean implements Parcelable {


    @SerializedName("list")
    private List<QueryValueItemBean> mList;

    public QueryValueListBean() {
    }

    public List<QueryValueItemBean> getList() {
        return mList;
    }

    public void setList(List<QueryValueItemBean> list) {
        mList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must stay in step with the Parcel constructor: any field added here has to be read
        // back there in the same order.
        dest.writeTypedList(this.mList);
    }

    protected QueryValueListBean(Parcel in) {
        this.mList = in.createTypedArrayList(QueryValueItemBean.CREATOR);
    }

    public static final Creator<QueryValueListBean> CREATOR = new Creator<QueryValueListBean>() {
        @Override
        public QueryValueListBean createFromParcel(Parcel source) {
            return new QueryValueListBean(source);
        }

        @Override
        public QueryValueListBean[] newArray(int size) {
            return new QueryValueListBean[size];
        }
    };
}
