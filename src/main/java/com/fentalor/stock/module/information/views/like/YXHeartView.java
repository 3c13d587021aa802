package com.fentalor.stock.module.information.views.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.yx.basic.utils.log.Logger;

public class YXHeartView extends AppCompatImageView {
    private static final String TAG = AppCompatImageView.class.getSimpleName();
    // Use for scale the image up or down at draw time.
    private static final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    // Canvas is repeatedly used for drawing on bitmaps.
    private static final Canvas drawCanvas = new Canvas();

    // The tint mask bitmap when recolorizing is performed.
    private static Bitmap tintMask;
    // The base image bitmap the tinted mask is drawn over.
    private static Bitmap baseBitmap;
    private int baseResId;
    private int maskResId;


    /**
     * Returns null when the allocation runs out of memory, rather than throwing.
     */
    private static Bitmap createBitmap(int width, int height) {
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, e);
        }
        return null;
    }


    /**
     * Draws the base image, then the mask centred on it in the given color. Example: a 48px base
     * with a 40px mask puts the mask at (4, 4).
     */
    public Bitmap tint(int color) {
        // Decoded once per process from the resource ids of the first instance that tints. Later
        // instances reuse those bitmaps whatever their own ids are.
        if (tintMask == null) {
            tintMask = BitmapFactory.decodeResource(getResources(), maskResId);
        }
        if (baseBitmap == null) {
            baseBitmap = BitmapFactory.decodeResource(getResources(), baseResId);

        }
        Bitmap tintMask = this.tintMask;
        Bitmap baseBitmap = this.baseBitmap;

        Bitmap bitmap = createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight());
        if (bitmap == null) {
            return null;
        }
        // The shared canvas is reset to a null bitmap after drawing so it keeps no reference to the result.
        drawCanvas.setBitmap(bitmap);
        drawCanvas.drawBitmap(baseBitmap, 0, 0, maskPaint);
        // SRC_ATOP keeps the mask's alpha and replaces its pixels with the color, so only the
        // mask's shape is painted.
        maskPaint.setColorFilter(
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        drawCanvas.drawBitmap(tintMask,
                (baseBitmap.getWidth() - tintMask.getWidth()) / 2.0F,
                (baseBitmap.getHeight() - tintMask.getHeight()) / 2.0F, maskPaint);
        // The paint is shared, so the filter is cleared here; otherwise the next base image would
        // be drawn tinted.
        maskPaint.setColorFilter(null);
        drawCanvas.setBitmap(null);
        return bitmap;
    }

    public void setColor(int color) {
        // A failed allocation passes a null bitmap to the drawable.
        Bitmap bitmap = tint(color);
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    public void setDrawable(BitmapDrawable bitmapDrawable) {
        setImageDrawable(bitmapDrawable);
    }

    protected YXHeartView() {
        super(null);
    }

    public YXHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
