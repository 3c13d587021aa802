/*
 * Accepts any Bitmap and hands it back unchanged inside a resource, ignoring the requested size
 * and options.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import engine.Resource;
import load.BytesBase;
import load.Options;
import util.GreyFlag;

/** Wraps a {@link Bitmap} in a new resource without decoding it. */
public final class BitmapPassthroughDecoder implements BytesBase<Bitmap, Bitmap> {

    @Override
    public boolean handles(@NonNull Bitmap source, @NonNull Options options) {
        // No check is made; every source is accepted.
        return true;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull Bitmap source, int width, int height, @NonNull Options options) {
        // Width and height are not applied; the bitmap keeps its own dimensions.
        return new BitmapResource(source);
    }

    private static final class BitmapResource implements Resource<Bitmap> {
        private final Bitmap bitmap;

        BitmapResource(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }


        @NonNull
        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @Override
        public int getSize() {
            // The size is computed by GreyFlag.getBitmapSize from the wrapped bitmap.
            return GreyFlag.getBitmapSize(bitmap);
        }

        /**
         * Recycling leaves the bitmap untouched, so whoever supplied it keeps control of its
         * lifetime.
         */
        @Override
        public void recycle() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Bitmap get() {
            return bitmap;
        }
    }
}
