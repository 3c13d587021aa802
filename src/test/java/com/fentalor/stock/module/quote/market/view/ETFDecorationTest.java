/*
 * Lays out a real three-column grid RecyclerView holding a category title and one ETF cell, then
 * asks ETFDecoration for each child's offsets. The decoration is given the same items list the
 * adapter counts, so it can read each child's item by its adapter position.
 */
package com.fentalor.stock.module.quote.market.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.UiUtil;
import bean.EtfItemBean;
import bean.EtfTitleBean;

@RunWith(RobolectricTestRunner.class)
public class ETFDecorationTest {

    @Test
    public void aCategoryTitleIsUnderlinedAndACellOutsideTheLastColumnAlsoGetsARightLine() {
        QuoteInfo quote = new QuoteInfo();
        quote.stock = Stock.newStock("us", "EBK002", "Tech");
        List<Object> items = new ArrayList<>();
        items.add(new EtfTitleBean("us", "Sector", "EBK001"));
        items.add(new EtfItemBean("Sector", "EBK001", quote));

        // Measuring and laying out at 300 by 600 is what creates child views; without it
        // getChildAt would return null.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new GridLayoutManager(list.getContext(), 3));
        // The cells are blank 50-pixel views and are never bound, since the decoration decides
        // from the items list alone.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        ETFDecoration decoration = new ETFDecoration(items);

        // Each divider is 1dp converted to pixels, so the expected rectangles hold on any screen
        // density.
        int line = UiUtil.dp2px(1.0F);
        Rect title = new Rect();
        decoration.getItemOffsets(title, list.getChildAt(0), list, new RecyclerView.State());
        // The title gets only a bottom line.
        assertEquals(new Rect(0, 0, 0, line), title);
        Rect cell = new Rect();
        decoration.getItemOffsets(cell, list.getChildAt(1), list, new RecyclerView.State());
        // With no span lookup, position 1 sits in the second of three columns rather than the
        // last, so it gets a right line as well as a bottom one.
        assertEquals(new Rect(0, 0, line, line), cell);
    }
}
