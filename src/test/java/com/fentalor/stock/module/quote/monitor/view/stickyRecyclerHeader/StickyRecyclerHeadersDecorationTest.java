/*
 * Checks that StickyRecyclerHeadersDecoration gives a top inset only to the first row of each
 * header group. LetterAdapter holds three rows whose header id is their first character, so rows 0
 * and 2 start groups and row 1 joins row 0's group, and it builds header views 40px tall. The test
 * lays a RecyclerView out at 400x800 so every row is attached, asks the decoration for each
 * child's offsets, and records each top inset by adapter position.
 */
package com.fentalor.stock.module.quote.monitor.view.stickyRecyclerHeader;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sticky.StickyHeaderAdapter;

@RunWith(RobolectricTestRunner.class)
public class StickyRecyclerHeadersDecorationTest {

    // Rows "a1 a2 b1": two groups by first letter, headers 40px tall
    static class LetterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
        /**
         * The header ids follow from these first letters ('a', 'a', 'b'), so changing a row's
         * first letter changes the grouping the test expects.
         */
        final String[] rows = {"a1", "a2", "b1"};

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows[position]);
        }

        @Override
        public int getItemCount() {
            return rows.length;
        }

        @Override
        public long getHeaderId(int position) {
            // The char widens to its code as a long, so "a1" and "a2" share an id and "b1" gets
            // another; a group starts wherever a row's id differs from the row before it.
            return rows[position].charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            TextView header = new TextView(parent.getContext());
            // This fixed 40px height is the top offset asserted below for the first row of each
            // group.
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new RecyclerView.ViewHolder(header) { };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows[position].substring(0, 1));
        }
    }

    @Test
    public void onlyTheFirstRowOfEachGroupMakesRoomForItsHeader() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        LetterAdapter adapter = new LetterAdapter();
        list.setAdapter(adapter);
        // The decoration is never added to the list, so layout places the rows without insets;
        // getItemOffsets is called on it directly in the loop.
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        // Measuring and laying out attaches the rows as children; without it getChildCount is 0
        // and every entry of tops stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        int[] tops = new int[3];
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Rect offsets = new Rect();
            decoration.getItemOffsets(offsets, child, list, new RecyclerView.State());
            // Indexing by adapter position rather than child index keeps the result independent of
            // the order in which children are attached.
            tops[list.getChildAdapterPosition(child)] = offsets.top;
        }
        // Row 0 (a1) and row 2 (b1) each open a group and get 40; row 1 (a2) shares a1's id and
        // gets 0.
        assertEquals(40, tops[0]);
        assertEquals(0, tops[1]);
        assertEquals(40, tops[2]);
    }
}
