/*
 * Inflates the ipo_center row, takes its marquee_reserve view and feeds it the marquee data of an
 * IpoTab parsed from JSON with two IPO stocks. The marquee is expected to hold one child per
 * stock, to show the first name first and to show the second after showNext.
 */
package com.fentalor.stock.views;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.IpoTab;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HK market tab's IPO centre row: its marquee takes turns showing the IPO list's stocks. */
@RunWith(RobolectricTestRunner.class)
public class StockMarqueeViewTest {

    @Test
    public void ipoCentreMarqueeShowsTheIpoListsNames() {
        // Only stockName is set on each ipoList entry, which is all the marquee is checked for.
        IpoTab tab = new Gson().fromJson("{\"ipoList\":[{\"stockName\":\"Alpha\"},{\"stockName\":\"Beta\"}]}", IpoTab.class);
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.ipo_center, null);
        StockMarqueeView marquee = row.findViewById(R.id.marquee_reserve);

        marquee.setData(tab.getMarqueeData());

        assertEquals(2, marquee.getChildCount());
        assertEquals("Alpha", ((TextView) marquee.getCurrentView()).getText().toString());
        marquee.showNext();
        assertEquals("Beta", ((TextView) marquee.getCurrentView()).getText().toString());
    }
}
