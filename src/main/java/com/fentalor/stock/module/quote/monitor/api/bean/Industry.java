/*
 * Models an industry read from JSON: name, code, pinyin and stock count, which can also be sent
 * through a Parcel. Identity and hashing use the code alone. `pinyinFirst` is held only in memory
 * across parceling and is not carried through a Parcel.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@Keep
public class Industry implements Parcelable {
    @SerializedName("industry_name")
    private String name;
    @SerializedName("industry_code_yx")
    private String code;
    @SerializedName("industry_pinyin")
    private String pinyin;
    @SerializedName("stock_num")
    private int num;
    /**
     * Has no SerializedName, so Gson maps it by its field name. It is neither written to nor read
     * from the Parcel, so it is null after unparceling.
     */
    private String pinyinFirst;

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getNum() {
        return num;
    }

    public String getPinyinFirst() {
        return pinyinFirst;
    }

    public void setPinyinFirst(String pinyinFirst) {
        this.pinyinFirst = pinyinFirst;
    }

    /**
     * Two Industry objects are equal only when both codes are non-null and match. Name, pinyin and
     * count are ignored, and objects of other types fall back to identity.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Industry) {
            return code != null && ((Industry) obj).code != null && code.equals(((Industry) obj).code);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the code alone, consistent with equals; a null code gives 31 × 17 = 527.
        int hashCode = 17;
        hashCode = 31 * hashCode + (code == null ? 0 : code.hashCode());
        return hashCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, code, pinyin and num in this order, which must match the read order in the
        // Parcel constructor or fields shift.
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(pinyin);
        dest.writeInt(num);
    }

    public static final Creator<Industry> CREATOR = new Creator<Industry>() {
        @Override
        public Industry createFromParcel(Parcel source) {
            return new Industry(source);
        }

        @Override
        public Industry[] newArray(int size) {
            return new Industry[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes. `pinyinFirst` stays null here.
     */
    protected Industry(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.pinyin = in.readString();
        this.num = in.readInt();
    }

    public Industry() {
    }
}
