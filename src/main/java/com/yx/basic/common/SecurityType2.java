package com.yx.basic.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import app.util.ImageUtils;

/**
 * Picture picking for pages: the files a chooser returned are copied into the app's storage.
 */
public class SecurityType2 {

    /** A chooser for pictures from the gallery or files; allowMultiple lets several be picked. */
    public static Intent createChooserIntent(boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return Intent.createChooser(intent, null);
    }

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
