package com.yx.basic.common.album.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image file picked from the album or taken with the camera: its path and whether it is
 * checked in the picker. Passed between the picker screens in intents.
 */
public class AlbumFile implements Parcelable {

    private String path;
    private boolean checked;

    public AlbumFile() {
    }

    protected AlbumFile(Parcel in) {
        path = in.readString();
        checked = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };
}
