/*
 * Starts system screens for picking or cropping images and turns their results into files. Pick
 * and crop intents are started for a result under the caller's request code. The picked URIs come
 * back in the result intent, which resolveFiles hands to ImageUtils to copy asynchronously.
 * getFileUri supplies the URIs a crop screen reads from or writes to.
 */
package com.yx.basic.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.util.ImageUtils;

import java.io.File;

/**
 * Album picking and the system crop screen, with files shared through the app's FileProvider.
 */
public class CropHelper {

    /**
     * A content URI for the file through "<package>.provider", or a file URI when forFile is set.
     */
    public static Uri getFileUri(File file, Context context, boolean forFile) {
        if (forFile) {
            return Uri.fromFile(file);
        }
        // The authority is the package name plus ".provider" and must match a provider the app
        // declares; FileProvider throws IllegalArgumentException for a file outside its configured
        // paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType sets the URI and the type together, because setting them one by one would
        // clear the other.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static Intent createCropIntent(Uri source, Context context, Uri output, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // With return-data false, the cropped image is written to output rather than returned in
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the crop app read source and write output when they are content URIs of this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Copies the picked files (one URI, or several in the clip data) into app storage and hands
     * the copies to the callback.
     */
    public static void resolveFiles(Activity activity, Intent data, ImageUtils.ImageListCallback callback) {
        ClipData clipData = data == null ? null : data.getClipData();
        // A single pick comes as the intent's data rather than clip data; wrapping it in a
        // one-item ClipData lets both cases share one copy path.
        if (clipData == null && data != null && data.getData() != null) {
            clipData = ClipData.newRawUri("", data.getData());
        }
        // Covers a null intent as well as one with neither clip data nor a URI.
        if (clipData == null) {
            callback.onFailure("no file selected");
            return;
        }
        ImageUtils.copyClipDataToFilesAsync(activity, clipData, callback, false);
    }

    public static void handleAlbumResult(Activity activity, Intent data, ImageUtils.ImageListCallback callback) {
        resolveFiles(activity, data, callback);
    }
}
