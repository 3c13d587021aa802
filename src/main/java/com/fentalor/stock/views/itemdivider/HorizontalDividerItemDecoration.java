/*
 * Builds RecyclerView dividers drawn as horizontal lines between rows, for lists laid out top to
 * bottom or in reverse. The inherited FlexibleDividerDecoration supplies the divider type, the
 * paint, size and drawable providers, and the drawing. This subclass supplies the geometry:
 * getDividerBounds places each divider relative to its child, and setItemOffsets reserves the gap
 * it sits in. Both take the thickness from getDividerSize. The Builder sets the left and right
 * insets through a SizeProvider, and build checks the inherited parameters before creating the
 * decoration.
 */
package com.fentalor.stock.views.itemdivider;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    /**
     * Left and right insets per position. The Builder starts with a provider that returns 0 for
     * both.
     */
    private SizeProvider sizeProvider;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        this.sizeProvider = builder.sizeProvider;
    }

    @Override
    protected Rect getDividerBounds(int pos, RecyclerView parent, View child) {
        Rect bounds = new Rect(0, 0, 0, 0);
        // Adding the translation makes the divider follow a child that has been moved from its
        // layout position, for example during an animation or swipe.
        final int translateX = (int) ViewCompat.getTranslationX(child);
        final int translateY = (int) ViewCompat.getTranslationY(child);
        final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Example: left padding 16 and left spacing 8 put the divider's left edge at 24 px.
        bounds.left = parent.getPaddingLeft() + sizeProvider.getLeftSpacing(pos, parent) + translateX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - sizeProvider.getRightSpacing(pos, parent) + translateX;

        int dividerSize = getDividerSize(pos, parent);
        final boolean overlap = positionInsideItem;
        boolean reverse = isReverseLayout(parent);
        // A drawable gets a band of its full thickness just below the child. In a reverse layout,
        // where the next row sits above, the band goes just above the child.
        if (dividerType == FlexibleDividerDecoration.DividerType.DRAWABLE) {
            if (reverse) {
                bounds.bottom = child.getTop() - params.topMargin + translateY;
                bounds.top = bounds.bottom - dividerSize;
            } else {
                bounds.top = child.getBottom() + params.bottomMargin + translateY;
                bounds.bottom = bounds.top + dividerSize;
            }
        } else {
            // Other divider types get a zero-height line in the middle of the gap. Example: size 5
            // gives a margin of 2 (integer division), so the line sits 2 px below the child's
            // bottom margin edge.
            final int margin = dividerSize / 2;
            if (reverse) {
                bounds.top = child.getTop() - params.topMargin - margin + translateY;
            } else {
                bounds.top = child.getBottom() + params.bottomMargin + margin + translateY;
            }
            bounds.bottom = bounds.top;
        }

        // Divider drawn inside the item: shift it back over the child
        if (overlap) {
            // The shift is one whole divider size, which matches the zero offsets that
            // setItemOffsets reserves in this mode.
            if (reverse) {
                bounds.top += dividerSize;
                bounds.bottom += dividerSize;
            } else {
                bounds.top -= dividerSize;
                bounds.bottom -= dividerSize;
            }
        }

        return bounds;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int pos, RecyclerView parent) {
        // Dividers inside the item reserve no space. Otherwise the gap goes below the child, or
        // above it in a reverse layout, which matches where getDividerBounds places the divider.
        if (positionInsideItem) {
            outRect.set(0, 0, 0, 0);
        } else {
            if (isReverseLayout(parent)) {
                outRect.set(0, getDividerSize(pos, parent), 0, 0);
            } else {
                outRect.set(0, 0, 0, getDividerSize(pos, parent));
            }
        }

    }

    /**
     * The first provider present decides the size: a paint's stroke width (truncated, so 1.5
     * becomes 1), then an explicit size, then the drawable's intrinsic height. With none of these
     * set, the call throws.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        if (paintProvider != null) {
            Paint dividerPaint = paintProvider.getPaint(position, parent);
            return (int) dividerPaint.getStrokeWidth();
        } else if (dividerSizeProvider != null) {
            return dividerSizeProvider.getSize(position, parent);
        } else if (drawableProvider != null) {
            final Drawable dividerDrawable = drawableProvider.getDrawable(position, parent);
            // Drawables without an intrinsic size, such as plain color drawables, report -1 here.
            return dividerDrawable.getIntrinsicHeight();
        } else {
            throw new RuntimeException("failed to get size");
        }
    }

    public interface SizeProvider {
        int getLeftSpacing(int position, RecyclerView parent);

        int getRightSpacing(int position, RecyclerView parent);
    }

    public static class Builder extends FlexibleDividerDecoration.BaseBuilder<Builder> {

        /**
         * By default there is no inset on either side, so dividers span the padded width until a
         * spacing setter replaces this provider.
         */
        private SizeProvider sizeProvider = new SizeProvider() {
            @Override
            public int getLeftSpacing(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getRightSpacing(int position, RecyclerView parent) {
                return 0;
            }

        };

        public Builder(Context context) {
            super(context);
        }

        public Builder setSpacing(final int leftSpacing, final int rightSpacing) {
            // The two values are captured once, so every position gets the same insets.
            SizeProvider provider = new SizeProvider() {
                @Override
                public int getLeftSpacing(int position, RecyclerView parent) {
                    return leftSpacing;
                }

                @Override
                public int getRightSpacing(int position, RecyclerView parent) {
                    return rightSpacing;
                }
            };
            return setSizeProvider(provider);
        }

        public HorizontalDividerItemDecoration build() {
            // The inherited settings are validated by checkParams before the decoration is
            // created.
            checkParams();
            return new HorizontalDividerItemDecoration(this);
        }

        public Builder setSizeProvider(SizeProvider sizeProvider) {
            this.sizeProvider = sizeProvider;
            return this;
        }

        public Builder setUniformSpacing(int spacing) {
            return setSpacing(spacing, spacing);
        }

        /**
         * Both margin overloads are aliases of the spacing setters.
         */
        public Builder margin(int spacing) {
            return setUniformSpacing(spacing);
        }

        public Builder margin(int leftSpacing, int rightSpacing) {
            return setSpacing(leftSpacing, rightSpacing);
        }

        /**
         * The dimension resources are converted to whole pixels for the current display, then
         * handled like setSpacing values.
         */
        public Builder setSpacingRes(@DimenRes int leftSpacingId, @DimenRes int rightSpacingId) {
            return setSpacing(
                    resources.getDimensionPixelSize(leftSpacingId),
                    resources.getDimensionPixelSize(rightSpacingId)
            );
        }
    }

}
