/*
 * Crops to a circle by passing the pool, the bitmap and the requested size straight on to
 * CropUtils.circleCrop.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Crops a bitmap into a circle.
 */
public class CircleCropTransform extends BaseBitmapTransform {
    private static final byte[] ID_BYTES =
            "com.bumptech.glide.load.resource.bitmap.CircleCrop.1".getBytes(load.Charsets.UTF_8);

    @Override
    public boolean equals(Object o) {
        // All instances are equal, which matches the constant hashCode and the fixed bytes fed to
        // the disk cache key.
        return o instanceof CircleCropTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every instance adds the same identifier bytes, so cached results are shared between
        // instances.
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(@NonNull pool.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                               int outHeight) {
        return CropUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public int hashCode() {
        return 1101716364;
    }
}
