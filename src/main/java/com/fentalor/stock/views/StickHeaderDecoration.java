/*
 * Reserves a band above the first row of each letter group and paints that row's letter there,
 * plus a pinned copy over the topmost visible row. A row's letter is the uppercase first pinyin
 * initial of its index name. A row starts a group when its letter differs from the row above, so
 * each letter forms a single group only if the list is already ordered by letter. getItemOffsets
 * makes the gaps and onDrawOver fills them, and both use the same group test.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.user.response.CountryAreaResponse;

import java.util.List;

import app.util.PinyinUtils;

/**
 * Heads each group of the area list with its initial letter (the pinyin initial of the index
 * name); the header of the group at the top stays pinned while the list scrolls. The list is read
 * live, so it must stay in step with the adapter.
 */
public class StickHeaderDecoration extends RecyclerView.ItemDecoration {

    private final List<CountryAreaResponse.CountryArea> areas;
    private final int headerHeight;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final float density;

    public StickHeaderDecoration(Context context, List<CountryAreaResponse.CountryArea> areas) {
        this.areas = areas;
        density = context.getResources().getDisplayMetrics().density;
        // Height and text size are in dp scaled by density: at density 3 the band is 84 px tall
        // and the text is 39 px.
        headerHeight = (int) (28 * density);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.core_sticky_header_bg));
        textPaint.setColor(ContextCompat.getColor(context, R.color.core_sticky_header_text));
        textPaint.setTextSize(13 * density);
    }

    private String letterAt(int position) {
        // Out-of-range positions and names with no initials give an empty letter, so adjacent rows
        // of that kind fall into one unnamed group.
        if (position < 0 || position >= areas.size()) {
            return "";
        }
        String initials = PinyinUtils.toPinyinInitials(areas.get(position).getIndexName());
        return initials == null || initials.isEmpty() ? "" : initials.substring(0, 1).toUpperCase();
    }

    private boolean startsGroup(int position) {
        // Position 0 always starts a group, and any other row starts one when its letter differs
        // from the row above, e.g. "B" after "A".
        return position == 0 || !letterAt(position).equals(letterAt(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only rows that start a group get the top gap; rows leaving the adapter (NO_POSITION) or
        // past the end of the list get none.
        outRect.top = position != RecyclerView.NO_POSITION && position < areas.size() && startsGroup(position) ? headerHeight : 0;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= areas.size()) {
                continue;
            }
            // Normally the header is drawn in the gap directly above its row's top edge.
            int bottom = child.getTop();
            if (i == 0) {
                // The first visible group's header stays at the top until the next group's header
                // pushes it up.
                bottom = Math.max(headerHeight, bottom);
                // When the next row opens a new group, the pinned header is capped at this row's
                // bottom, so it slides up as the row leaves; with an 84 px band and a child bottom
                // of 40, it is drawn from -44 to 40.
                if (position + 1 < areas.size() && startsGroup(position + 1)) {
                    bottom = Math.min(bottom, child.getBottom());
                }
            } else if (!startsGroup(position)) {
                continue;
            }
            drawHeader(c, letterAt(position), left, bottom - headerHeight, right, bottom);
        }
    }

    private void drawHeader(Canvas c, String letter, int left, int top, int right, int bottom) {
        c.drawRect(left, top, right, bottom, backgroundPaint);
        textPaint.getTextBounds(letter, 0, letter.length(), textBounds);
        // Text starts 15 dp from the left, and its baseline sits half the text height below the
        // band's centre, which centres it vertically.
        c.drawText(letter, left + 15 * density, top + (headerHeight + textBounds.height()) / 2f, textPaint);
    }
}
