/*
 * Saves bitmaps and content URIs as image files, shrinks photos by JPEG quality or by size, and
 * turns drawables into bitmaps. The async entry points run the work in an RxJava Single that
 * subscribes on TaskFutures.getImmediate() and delivers on the Android main thread. There, private
 * helpers turn each result or throwable into an optional tip, gated by showTip, and a call to an
 * ImageFileCallback or ImageListCallback. Files go under GlobalConfig.pictureDir, appRootDir or
 * cameraDir, and saveBitmapToGallery switches to MediaStore from Android 10 on. compressImage and
 * scaleImage each produce a new JPEG in cameraDir and return its path.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.tasks.TaskFutures;
import app.webview.UriUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

public class ImageUtils {
    /**
     * Only the scanned path is logged; the uri argument plays no part.
     */
    private static void onMediaScanned(String path, Uri uri) {
        Logger.i("ImageUtils", "MediaScannerConnection " + path);
    }

    /**
     * The value is ignored; it only gives the Single something to emit, so the save runs in the
     * success consumer on AndroidSchedulers.mainThread() rather than on TaskFutures.getImmediate().
     */
    private static Integer returnZero() throws Exception {
        return 0;
    }

    /**
     * fileName is appended to pictureDir with no separator, so pictureDir must end with one. The bitmap
     * is always written as JPEG at quality 100, whatever extension fileName carries, and an existing
     * file of that name is overwritten.
     */
    private static void saveBitmapToPictureDir(String fileName, Bitmap bitmap, Activity activity, boolean showTip, ImageFileCallback imageFileCallback, Integer num) throws Throwable {
        // The directory is created before the stream opens, because FileOutputStream fails when
        // the parent directory is missing.
        File file = new File(GlobalConfig.pictureDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePath = GlobalConfig.pictureDir + fileName;
        File file2 = new File(filePath);
        // Any existing file at this path is truncated and replaced.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The scan runs asynchronously and registers the new file with the media store, so
            // gallery apps can list it. Its completion only logs.
            MediaScannerConnection.scanFile(activity, new String[]{filePath}, new String[]{"image/jpeg"},
                    (path, uri) -> onMediaScanned(path, uri));
            if (showTip) {
                // The success tip shows the directory, not the full file path.
                SingleManager.getTipTools().showTip(String.format(activity.getString(R.string.basic_save_success_path), GlobalConfig.pictureDir));
            }
            if (imageFileCallback != null) {
                imageFileCallback.onSuccess(file2);
            }
        } catch (Exception e) {
            Logger.e("ImageUtils", e.getMessage());
            if (showTip) {
                SingleManager.getTipTools().showTip(activity.getString(R.string.basic_save_fail));
            }
            if (imageFileCallback != null) {
                imageFileCallback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 3 gives 180, 6 gives 90 and 8 gives 270.
     * Every other value, including a missing tag (default 1) and the mirrored orientations, gives
     * 0. A read failure is logged and also yields 0.
     */
    private static int readRotationDegree(String path) {
        int i = 0;
        try {
            int attributeInt = new ExifInterface(path).getAttributeInt("Orientation", 1);
            if (attributeInt != 1) {
                if (attributeInt == 3) {
                    i = 180;
                } else if (attributeInt == 6) {
                    i = 90;
                } else if (attributeInt == 8) {
                    i = 270;
                }
            }
        } catch (IOException e) {
            Logger.e("ImageUtils", e);
        }
        return i;

    }

    /**
     * Receives the list from copyClipDataToFiles on the main thread. A null or empty list counts
     * as failure with a fixed message. A non-empty list is passed on unchanged, so it can hold
     * null entries wherever copyUriToFile returned null.
     */
    private static void handleCopiedFiles(ImageListCallback imageListCallback, boolean showTip, Activity activity, List list) throws Throwable {
        if (list == null || list.isEmpty()) {
            if (showTip) {
                SingleManager.getTipTools().showTip(activity.getString(R.string.basic_save_fail));
            }
            if (imageListCallback != null) {
                imageListCallback.onFailure("创建文件失败");
            }
        } else if (imageListCallback != null) {
            imageListCallback.onSuccess(list);
        }
    }

    /**
     * Returns null for a null input. The filtered createBitmap sizes the result to the rotated
     * bounds, so a 4000x3000 bitmap turned by 90 degrees comes back as 3000x4000.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * onFailure can receive null, because several callers pass Throwable.getMessage() through.
     */
    public static interface ImageFileCallback {
        public void onSuccess(@NonNull File file);

        public void onFailure(String str);
    }

    /**
     * onSuccess receives the files in the same order as the ClipData items.
     */
    public static interface ImageListCallback {

        public void onSuccess(List<File> list);

        public void onFailure(String str);

    }

    /**
     * Passes no callback and quality 100; showTip still decides whether tips are shown.
     */
    public static void saveBitmapQuietly(Bitmap bitmap, Bitmap.CompressFormat compressFormat, boolean showTip) {
        saveBitmapToGallery(bitmap, compressFormat, 100, null, showTip);
    }

    /**
     * The file write happens in the success consumer, so it runs on AndroidSchedulers.mainThread().
     * saveBitmapToPictureDir catches its own exceptions and reports them through the callback.
     */
    public static Disposable saveBitmapAsync(Activity activity, Bitmap bitmap, String fileName, ImageFileCallback imageFileCallback, boolean showTip) {
        // The Disposable lets the caller cancel before the main-thread consumer writes the file.
        // The emitted 0 is passed through and not used by the save.
        return Single.fromCallable(() -> returnZero())
                .subscribeOn(TaskFutures.getImmediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        integer -> saveBitmapToPictureDir(fileName, bitmap, activity, showTip, imageFileCallback, integer)
                        ,
                        throwable -> notifyError(imageFileCallback, throwable)
                );
    }

    /**
     * Logs the error and forwards its localized message. Unlike the other error helpers, it shows
     * no tip.
     */
    private static void notifyError(
            ImageFileCallback fileCallback,
            Throwable throwable) throws Throwable {

        Logger.e("ImageUtils", throwable.getLocalizedMessage());

        if (fileCallback != null) {
            fileCallback.onFailure(throwable.getLocalizedMessage());
        }
    }

    /**
     * Always shows tips and passes no callback. The returned Disposable is discarded, so this save
     * cannot be cancelled.
     */
    public static void saveBitmapWithTip(Activity activity, Bitmap bitmap, String fileName) {
        saveBitmapAsync(activity, bitmap, fileName, null, true);
    }


    /**
     * Copies all items in one callable. An IOException on any item fails the whole Single and
     * routes to notifyList. Files copied before the failure stay on disk and are not reported.
     */
    public static Disposable copyClipDataToFilesAsync(
            Activity activity,
            @NonNull ClipData clipData,
            ImageListCallback listCallback,
            boolean showTip) {

        return Single.fromCallable(() ->copyClipDataToFiles(clipData, activity))
                .subscribeOn(TaskFutures.getImmediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> handleCopiedFiles(listCallback, showTip, activity, list)
                        ,
                        throwable -> notifyList(showTip, activity, listCallback, throwable)
                );
    }

    /**
     * Names each copy as current millis plus the source extension. For example, a resolved path
     * ending "IMG_1.png" gives "<millis>.png". When the path is empty or has no dot, the name ends
     * in ".jpeg".
     */
    private static List copyClipDataToFiles(ClipData clipData, Activity activity) throws Exception {
        List arrayList = new ArrayList();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            Uri uri = clipData.getItemAt(i).getUri();
            String path = UriUtils.getPath(activity, uri);
            String fileName = System.currentTimeMillis() + ".jpeg";
            if (!TextUtils.isEmpty(path)) {
                int lastIndexOf = path.lastIndexOf(".");
                if (lastIndexOf != -1) {
                    fileName = System.currentTimeMillis() + path.substring(lastIndexOf);
                }
            }
            // Blocking copy; it runs on the TaskFutures.getImmediate() scheduler chosen by the
            // caller.
            arrayList.add(copyUriToFile(activity, fileName, uri));
        }
        return arrayList;

    }

    /**
     * The copy keeps fileName unchanged under pictureDir. A null result goes to handleSavedFile's
     * failure branch, and thrown exceptions go to notifyErrorWithTip.
     */
    public static Disposable copyUriAsync(
            Activity activity,
            String fileName,
            Uri uri,
            ImageFileCallback imageFileCallback,
            boolean showTip) {

        return Single.fromCallable(() -> copyUriToFileSafe(activity, fileName, uri))
                .subscribeOn(TaskFutures.getImmediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        file -> handleSavedFile(imageFileCallback, showTip, activity, file),
                        throwable -> notifyErrorWithTip(showTip, activity, imageFileCallback, throwable)
                );
    }

    private static File copyUriToFileSafe(Activity activity, String fileName, Uri uri) throws Exception {
        return copyUriToFile(activity, fileName, uri);
    }

    /**
     * The tip depends on shouldShowError. The callback may receive a null message.
     */
    private static void notifyList(
            boolean shouldShowError,
            Activity activity,
            ImageListCallback listCallback,
            Throwable throwable) throws Throwable {

        if (shouldShowError) {
            SingleManager.getTipTools().showTip(activity.getString(R.string.basic_save_fail));
        }

        if (listCallback != null) {
            listCallback.onFailure(throwable.getMessage());
        }
    }

    /**
     * Single-file counterpart of notifyList, with the same tip gate and the same possibly-null
     * message.
     */
    private static void notifyErrorWithTip(
            boolean shouldShowError,
            Activity activity,
            ImageFileCallback fileCallback,
            Throwable throwable) throws Throwable {

        if (shouldShowError) {
            SingleManager.getTipTools().showTip(activity.getString(R.string.basic_save_fail));
        }

        if (fileCallback != null) {
            fileCallback.onFailure(throwable.getMessage());
        }
    }

    /**
     * shouldShowError receives the caller's showTip. A successful copy shows no tip; only a
     * failure does.
     */
    private static void handleSavedFile(
            ImageFileCallback fileCallback,
            boolean shouldShowError,
            Activity activity,
            File resultFile) throws Throwable {

        if (resultFile != null) {
            if (fileCallback != null) {
                fileCallback.onSuccess(resultFile);
            }
        } else {
            if (shouldShowError) {
                SingleManager.getTipTools().showTip(activity.getString(R.string.basic_save_fail));
            }

            if (fileCallback != null) {
                fileCallback.onFailure("创建文件失败");
            }
        }
    }

    /**
     * Blocks while copying the whole stream into pictureDir/fileName, overwriting any file of that
     * name. openInputStream can throw for an unreadable URI. When it returns null, nothing is
     * written, and the result depends only on whether that file already existed.
     */
    public static File copyUriToFile(Activity activity, String fileName, Uri uri) throws IOException {
        ContentResolver contentResolver = activity.getContentResolver();
        InputStream inputStream = contentResolver.openInputStream(uri);

        File dir = new File(GlobalConfig.pictureDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File destinationFile = new File(GlobalConfig.pictureDir, fileName);

        if (inputStream != null) {
            try (OutputStream outputStream = new FileOutputStream(destinationFile)) {
                byte[] buffer = new byte[1024];
                int length;

                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } finally {
                // The input stream is closed even when a write fails; try-with-resources closes
                // the output stream.
                inputStream.close();
            }
        }

        // Callers read null as "file not created".
        return destinationFile.exists() ? destinationFile : null;
    }

    /**
     * Below Android 10 the file goes to appRootDir as JPEG at quality 100, ignoring format and
     * quality. The callback then runs on TaskFutures.getImmediate(). From Android 10 on, the
     * format and quality are used, the image goes to Pictures/fentalor through MediaStore, and
     * the callback runs on the caller's thread.
     */
    public static void saveBitmapToGallery(
            Bitmap bitmap,
            Bitmap.CompressFormat format,
            int quality,
            ImageFileCallback fileCallback,
            boolean showTip) {

        // A null bitmap fails at once on the caller's thread, on either Android version.
        if (bitmap == null) {
            notifySaveFailed("Src bitmap is null.", fileCallback, showTip);
            return;
        }

        // JPEG becomes "JPG", and other formats use their enum name, such as "PNG" or
        // "WEBP_LOSSY".
        String extension = Bitmap.CompressFormat.JPEG.equals(format)
                ? "JPG"
                : format.name();

        // For JPEG at quality 90 this gives "<millis>_90.JPG".
        String fileName = System.currentTimeMillis() + "_" + quality + "." + extension;

        // before Android 10 (Q)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // With no observeOn, saveBitmapToDir and the callback run on the
            // TaskFutures.getImmediate() scheduler. The subscription is not kept.
            Observable.just(bitmap)
                    .subscribeOn(TaskFutures.getImmediate())
                    .subscribe(
                            bmp -> saveBitmapToDir(fileName, fileCallback, showTip, bmp),
                            throwable -> handleSaveError(fileCallback, showTip, throwable)
                    );
            return;
        }

        // Android 10+
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // The media store takes only a concrete type: the format's (WEBP_LOSSY is image/webp).
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (Bitmap.CompressFormat.JPEG.equals(format)
                ? "jpeg" : format.name().split("_")[0].toLowerCase(Locale.ROOT)));

        // Falls back to the internal collection when external storage is not mounted.
        Uri collectionUri =
                Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        // Places the image in a subfolder of the shared Pictures directory.
        values.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + "/fentalor"
        );
        // While IS_PENDING is 1, other apps cannot see the row; the update after compress sets it
        // back to 0.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver =
                BaseApplication.getInstance().getContentResolver();

        // Insert can return null, and that is reported as a failure before any stream opens.
        Uri insertedUri = resolver.insert(collectionUri, values);

        if (insertedUri == null) {
            notifySaveFailed("Insert image uri failed.", fileCallback, showTip);
            return;
        }

        OutputStream os = null;
        try {
            os = resolver.openOutputStream(insertedUri);

            bitmap.compress(format, quality, os);

            // Release pending flag
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(insertedUri, values, null, null);

            // Resolves the content URI back to a file path for the callback. When no path
            // resolves, failure is reported, but the stored image and its row stay in place.
            String absolutePath =
                    UriUtils.getPath(
                            BaseApplication.getInstance(),
                            insertedUri
                    );

            if (TextUtils.isEmpty(absolutePath)) {
                notifySaveFailed(
                        "The file path of insert image is empty.",
                        fileCallback,
                        showTip
                );
            } else {
                notifySaveSuccess(
                        new File(absolutePath),
                        fileCallback,
                        showTip
                );
            }

        } catch (Exception e) {
            // Deletes the inserted row so that no pending, half-written entry remains.
            resolver.delete(insertedUri, null, null);
            notifySaveFailed(e.getMessage(), fileCallback, showTip);
            e.printStackTrace();
        } finally {
            // The stream is closed only after the success or failure callback has already run.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as notifyError, but it also shows the failure tip when showTip is set.
     */
    private static void handleSaveError(
            ImageFileCallback fileCallback,
            boolean showTip,
            Throwable throwable) throws Throwable {

        Logger.e("ImageUtils", throwable.getLocalizedMessage());
        notifySaveFailed(throwable.getLocalizedMessage(), fileCallback, showTip);
    }

    /**
     * Runs on the TaskFutures.getImmediate() scheduler for pre-Android-10 saves. An existing file
     * with the same name in appRootDir is overwritten.
     */
    private static void saveBitmapToDir(
            String fileName,
            ImageFileCallback fileCallback,
            boolean showTip,
            Bitmap bitmap) throws Throwable {

        File dir = new File(GlobalConfig.appRootDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File targetFile = new File(dir, fileName);

        try (FileOutputStream fos = new FileOutputStream(targetFile)) {

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            notifySaveSuccess(targetFile, fileCallback, showTip);

        } catch (Exception e) {
            Logger.e("ImageUtils", e.getMessage());
            notifySaveFailed(e.getMessage(), fileCallback, showTip);
        }
    }

    /**
     * showTip also gates the failure tip. The application context lets this run without an
     * Activity.
     */
    private static void notifySaveFailed(
            String message,
            ImageFileCallback fileCallback,
            boolean showTip) {

        Context context = BaseApplication.getInstance();

        if (showTip) {
            SingleManager.getTipTools()
                    .showTip(context.getString(R.string.basic_save_fail));
        }

        if (fileCallback != null) {
            fileCallback.onFailure(message);
        }
    }

    /**
     * The tip formats the file's absolute path into basic_save_success_path.
     * saveBitmapToPictureDir passes only the directory there.
     */
    private static void notifySaveSuccess(
            @NonNull File targetFile,
            ImageFileCallback fileCallback,
            boolean showTip) {

        Context context = BaseApplication.getInstance();

        if (showTip) {
            SingleManager.getTipTools().showTip(
                    context.getString(
                            R.string.basic_save_success_path,
                            targetFile.getAbsolutePath()
                    )
            );
        }

        if (fileCallback != null) {
            fileCallback.onSuccess(targetFile);
        }
    }

    /**
     * Decodes srcFile and rotates it upright from its EXIF tag. It re-encodes as JPEG, lowering
     * quality until the data is at most 1 MB, writes the result to cameraDir/<millis>.jpg and
     * returns that path. On any failure it returns null.
     */
    public static String compressImage(String srcFile) {
        int degrees;

        File cameraDir = new File(GlobalConfig.cameraDir);
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }

        degrees = readRotationDegree(srcFile);

        // cameraDir is joined with no separator, so it must end with one.
        String compressedFilePath =
                GlobalConfig.cameraDir + System.currentTimeMillis() + ".jpg";

        // The output file is opened before decoding. When decoding fails, null is returned and the
        // file created here stays behind, empty.
        try (FileOutputStream fos =
                     new FileOutputStream(compressedFilePath)) {

            Bitmap originalBitmap = BitmapFactory.decodeFile(srcFile);
            if (originalBitmap == null) {
                return null;
            }

            Bitmap bitmap = rotateBitmap(originalBitmap, degrees);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // Lower the JPEG quality in steps of 10 until the data is at most 1 MB
            while (baos.size() > 1024L * 1024
                    && quality > 10) {

                baos.reset();
                // Quality steps 100, 90, 80 down to 10, so there are at most nine re-encodes. The
                // loop stops at 10 even if the data is still over 1 MB.
                quality = Math.max(10, quality - 10);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            Logger.d(
                    "ImageUtils",
                    "压缩后的图片大小：" + baos.size() / 1024 + "kb"
            );

            // Writes the last encoding, whether or not it reached the limit.
            baos.writeTo(fos);
            fos.flush();

        } catch (Exception e) {
            Logger.e("ImageUtils", e.getMessage());
            return null;
        }

        return compressedFilePath;
    }

    /**
     * With inJustDecodeBounds, only the header is read and no pixels are allocated. When the file
     * cannot be decoded, both values come back as -1.
     */
    public static int[] getImageSize(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);

        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly, so the caller shares it with the
     * drawable. Any other drawable is drawn into a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        // Drawables without an intrinsic size report -1, so they are drawn into a 1x1 bitmap.
        if (drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {

            // ARGB_8888 keeps alpha for anything not fully opaque. Opaque drawables use RGB_565 at
            // half the memory.
            bitmap = Bitmap.createBitmap(
                    1,
                    1,
                    drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565
            );
        } else {

            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565
            );
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds match the canvas, so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * The Observable is cold: no work starts until subscription, and then it runs on the
     * subscriber's thread. It emits exactly one path before completing, or fails with onError.
     */
    public static Observable<String> scaleImage(
            String srcPath,
            long maxBytes) {

        Logger.i("ImageUtils", "scaleImage");

        return Observable.create(emitter -> {
            FileOutputStream fileOutputStream = null;

            try {
                File srcFile = new File(srcPath);
                // A file at or under maxBytes is emitted as is. A missing file has length 0, so
                // its path passes through too.
                if (srcFile.length() <= maxBytes) {
                    emitter.onNext(srcPath);
                    emitter.onComplete();
                    return;
                }

                // decodeFile returns null for an undecodable file. The following getWidth then
                // throws, and the error reaches onError.
                Bitmap originalBitmap = BitmapFactory.decodeFile(srcPath);

                int originalWidth = originalBitmap.getWidth();
                int originalHeight = originalBitmap.getHeight();

                int maxLen = Math.max(originalWidth, originalHeight);

                ByteArrayOutputStream baos =
                        new ByteArrayOutputStream();

                // One target path is generated up front and reused by every attempt.
                final String targetPath =
                        FileUtils.generateFilePath(
                                GlobalConfig.cameraDir,
                                ".jpg"
                        );

                // Shrink the longer side by a tenth per step until the JPEG fits into maxBytes
                do {
                    // Each step cuts a tenth, with integer division: 4000 becomes 3600, then 3240,
                    // then 2916. Every attempt scales the original bitmap, not the previous
                    // result.
                    maxLen = maxLen - (maxLen / 10);
                    // Once the longer side would be 10 pixels or less, the source path is emitted
                    // unchanged.
                    if (maxLen <= 10) {
                        emitter.onNext(srcPath);
                        break;
                    }

                    // For example, 3600 / 4000 gives a ratio of 0.9, applied to both axes to keep
                    // the aspect ratio.
                    final float ratio = maxLen / (float)
                            Math.max(originalWidth, originalHeight);

                    Matrix matrix = new Matrix();
                    matrix.postScale(ratio, ratio);

                    Bitmap scaledBitmap =
                            Bitmap.createBitmap(
                                    originalBitmap,
                                    0,
                                    0,
                                    originalWidth,
                                    originalHeight,
                                    matrix,
                                    true
                            );

                    baos.reset();

                    // Quality is fixed at 80; only the dimensions change between attempts. A
                    // failed encode gives up and emits the source path.
                    if (!scaledBitmap.compress(
                            Bitmap.CompressFormat.JPEG,
                            80,
                            baos)) {

                        emitter.onNext(srcPath);
                        break;
                    }

                    // Still too large, so it tries again one step smaller.
                    if (baos.size() > maxBytes) {
                        continue;
                    }

                    fileOutputStream =
                            new FileOutputStream(targetPath);

                    baos.writeTo(fileOutputStream);

                    fileOutputStream.flush();

                    emitter.onNext(targetPath);

                    Logger.i(
                            "ImageUtils",
                            "缩放图片成功，缩放前图片大小:("
                                    + originalWidth
                                    + " x "
                                    + originalHeight
                                    + ")-- "
                                    + srcFile.length()
                                    + ", 缩放后图片大小:("
                                    + scaledBitmap.getWidth()
                                    + " x "
                                    + scaledBitmap.getHeight()
                                    + ")--"
                                    + baos.size()
                    );
                    break;

                } while (true);

                // Reached after each of the three breaks, so every successful run emits once and
                // then completes.
                emitter.onComplete();

            } catch (Throwable throwable) {
                Logger.e("ImageUtils", throwable);
                // Errors are logged and passed on. The finally block then closes the output stream
                // if one was opened.
                emitter.onError(throwable);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Throwable throwable) {
                        Logger.e("ImageUtils", throwable);
                    }
                }
            }
        });
    }
}
