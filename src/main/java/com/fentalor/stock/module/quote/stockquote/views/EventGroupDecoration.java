/*
 * Works with a GroupProvider. getItemOffsets reserves headerHeight above each row that starts a
 * group, and onDraw paints the header background and title into that gap for each visible such
 * row. Both use startsGroup, so the space reserved and the headers drawn match row for row.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;

/**
 * Heads each group of rows with its title: a row starts a group when its group id differs from the
 * previous row's; rows of group -1 belong to none and get no header.
 */
public class EventGroupDecoration extends RecyclerView.ItemDecoration {

    public interface GroupProvider {
        long getGroupId(int position);

        String getGroupTitle(int position);
    }

    private final GroupProvider provider;
    private final int headerHeight;
    private final float density;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EventGroupDecoration(Context context, GroupProvider provider) {
        this.provider = provider;
        density = context.getResources().getDisplayMetrics().density;
        // Header height is 28dp. The title is 13 times the density, so it ignores the user's font
        // scale.
        headerHeight = (int) (28 * density);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.core_sticky_header_bg));
        textPaint.setColor(ContextCompat.getColor(context, R.color.core_sticky_header_text));
        textPaint.setTextSize(13 * density);
    }

    private boolean startsGroup(int position) {
        long id = provider.getGroupId(position);
        // Example: ids [-1, 5, 5, 7] give headers above rows 1 and 3. Row 0 starts a group
        // whenever its id is not -1, and a row after a -1 row starts a group because its id
        // differs.
        return id != -1 && (position == 0 || id != provider.getGroupId(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no extra space.
        outRect.top = position != RecyclerView.NO_POSITION && startsGroup(position) ? headerHeight : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !startsGroup(position)) {
                continue;
            }
            // The header fills the reserved gap from the row's top minus headerHeight to its top.
            // The title sits 15dp in from the left padding, with its baseline a third of the
            // header height above the row.
            int bottom = child.getTop();
            c.drawRect(left, bottom - headerHeight, right, bottom, backgroundPaint);
            c.drawText(provider.getGroupTitle(position), left + 15 * density, bottom - headerHeight / 3f, textPaint);
        }
    }
}
