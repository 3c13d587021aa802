package com.yx.basic.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import app.util.ImageUtils;

/**
 * Picture picking for pages: the files a chooser returned are copied into the app's storage.
 */
public class SecurityType2 {

    /**
     * Several picks come as clip data, a single one as the intent's data; no intent or no file
     * goes to onFailure.
     */
    public static void parseChooserResult(Activity activity, Intent data, ImageUtils.ImageListCallback callback) {
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData == null && data != null && data.getData() != null) {
            clipData = ClipData.newRawUri("", data.getData());
        }
        if (clipData == null) {
            callback.onFailure(null);
            return;
        }
        ImageUtils.copyClipDataToFilesAsync(activity, clipData, callback, false);
    }
}
