/*
 * Draws a divider after each adapter item but the last and reserves room for it, leaving the
 * geometry to subclasses. The builder's settings decide the mode once, in the constructor. A
 * colour gives a line drawn with the shared Paint; no colour gives the theme's list divider
 * drawable. onDraw and getItemOffsets both skip the last item and children without an adapter
 * position, so reserved space and drawing stay in step.
 */
package com.fentalor.stock.views.itemdivider;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list dividers: a divider after every row but the last, drawn with a colour and size
 * from the builder, or with the theme's android:listDivider drawable when no colour is given.
 * Subclasses place the divider (getDividerBounds) and reserve its space (setItemOffsets).
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Stroke width in pixels of colour dividers when the builder sets no size.
     */
    private static final int DEFAULT_SIZE = 2;

    protected enum DividerType {
        DRAWABLE, PAINT, COLOR
    }

    public interface PaintProvider {
        Paint getPaint(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        int getColor(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable getDrawable(int position, RecyclerView parent);
    }

    public interface DividerSizeProvider {
        int getSize(int position, RecyclerView parent);
    }

    protected DividerType dividerType = DividerType.DRAWABLE;
    protected PaintProvider paintProvider;
    protected ColorProvider colorProvider;
    protected DrawableProvider drawableProvider;
    protected DividerSizeProvider dividerSizeProvider;
    protected boolean positionInsideItem;
    private final Paint paint = new Paint();

    /**
     * A colour set on the builder wins. The drawable branch keeps the builder's size provider,
     * which is null when no size was given.
     */
    protected FlexibleDividerDecoration(BaseBuilder<?> builder) {
        if (builder.colorProvider != null) {
            dividerType = DividerType.COLOR;
            colorProvider = builder.colorProvider;
            dividerSizeProvider = builder.sizeProvider != null ? builder.sizeProvider : (position, parent) -> DEFAULT_SIZE;
        } else {
            // Reads android:listDivider from the context's theme once; the same Drawable is
            // returned for every position.
            TypedArray a = builder.context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            final Drawable divider = a.getDrawable(0);
            // The TypedArray is recycled right after the one read, as its API requires.
            a.recycle();
            drawableProvider = (position, parent) -> divider;
            dividerSizeProvider = builder.sizeProvider;
        }
    }

    protected abstract Rect getDividerBounds(int position, RecyclerView parent, View child);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // With five items, positions 0 to 3 get a divider and position 4 none. A child with no
            // adapter position is skipped.
            if (position == RecyclerView.NO_POSITION || position >= itemCount - 1) {
                continue;
            }
            Rect bounds = getDividerBounds(position, parent, child);
            if (dividerType == DividerType.DRAWABLE) {
                Drawable drawable = drawableProvider.getDrawable(position, parent);
                drawable.setBounds(bounds);
                drawable.draw(c);
            } else {
                paint.setColor(colorProvider.getColor(position, parent));
                paint.setStrokeWidth(dividerSizeProvider.getSize(position, parent));
                // A line from the top left to the bottom right corner of the bounds, as thick as
                // the size provider says.
                c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Same skip rule as onDraw, so the last item and views without a position or adapter
        // reserve no space.
        if (position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect, position, parent);
    }

    /**
     * True only for a LinearLayoutManager, or a subclass of it, laid out in reverse.
     */
    protected boolean isReverseLayout(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout();
    }

    /**
     * Self-typed so that chained calls return the subclass builder; the unchecked casts hold when
     * each subclass passes itself as T.
     */
    @SuppressWarnings("unchecked")
    public static class BaseBuilder<T extends BaseBuilder<T>> {
        protected final Context context;
        protected final Resources resources;
        private ColorProvider colorProvider;
        private DividerSizeProvider sizeProvider;

        public BaseBuilder(Context context) {
            this.context = context;
            this.resources = context.getResources();
        }

        /**
         * Captures the colour in a provider that gives it for every position; a later call
         * replaces it.
         */
        public T color(@ColorInt final int color) {
            colorProvider = (position, parent) -> color;
            return (T) this;
        }

        public T setColor(@ColorInt int color) {
            return color(color);
        }

        /**
         * Resolved to a colour value at call time through the context.
         */
        public T colorResId(@ColorRes int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T setColorRes(@ColorRes int colorId) {
            return colorResId(colorId);
        }

        public T size(final int size) {
            sizeProvider = (position, parent) -> size;
            return (T) this;
        }

        public T setSize(int size) {
            return size(size);
        }

        /**
         * getDimensionPixelSize turns the dimension into whole pixels, rounding it and never
         * giving 0 for a non-zero size.
         */
        public T sizeResId(@DimenRes int sizeId) {
            return size(resources.getDimensionPixelSize(sizeId));
        }

        public T setSizeRes(@DimenRes int sizeId) {
            return sizeResId(sizeId);
        }

        /**
         * Does nothing at this level.
         */
        protected void checkParams() {
        }
    }
}
