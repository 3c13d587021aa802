/*
 * Binds one search result in DailyMarginSearchAdapter and checks the keyword highlight. With the
 * keyword "CEN" and the name "Tencent", the name comes back as styled text with a foreground color
 * span over characters 3 to 6, "cen", so the match ignores case. The code "00700" has no match and
 * is set as plain text.
 */
package com.fentalor.stock.module.trade.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;

import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A search result marks where it matches the keyword, whatever the case.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyMarginSearchAdapterTest {

    @Test
    public void marksTheMatchOfTheKeyword() {
        DailyMarginSearchAdapter adapter = new DailyMarginSearchAdapter(RuntimeEnvironment.getApplication());
        adapter.setKeyword("CEN");
        adapter.setDataList(Collections.singletonList(Stock.newStock("hk", "00700", "Tencent")));
        // The bare FrameLayout serves only as the parent for inflating the holder, with view type
        // 0.
        DailyMarginSearchAdapter.Holder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);

        Spanned name = (Spanned) holder.getName().getText();
        // The first color span is the highlight: start 3 and exclusive end 6 cover "cen" in
        // "Tencent".
        ForegroundColorSpan span = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(3, name.getSpanStart(span));
        assertEquals(6, name.getSpanEnd(span));
        // the code does not contain the keyword and stays plain
        assertFalse(holder.getCode().getText() instanceof Spanned);
    }
}
