/*
 * Builds one single-line TextView per name through a MarqueeFactory and lets the marquee view
 * cycle through them. setData is the only way in, and it passes the names to the factory that was
 * set up in the constructor.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;

import java.util.List;

/**
 * One-line marquee of stock names: each line slides in from below and flips to the next every 3 s.
 */
public class StockMarqueeView extends MarqueeView<TextView, String> {

    private final MarqueeFactory<TextView, String> factory;

    public StockMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        factory = new MarqueeFactory<TextView, String>(context) {
            @Override
            public TextView generateMarqueeItemView(String name) {
                // Each view is built from the factory's context and gets 12 sp text, ellipsized at
                // the end, so long names stay on one line.
                TextView view = new TextView(mContext);
                view.setText(name);
                view.setTextSize(12);
                view.setSingleLine();
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setTextColor(ResourceUtils.getColorRes(R.color.chip_title));
                return view;
            }
        };
        setMarqueeFactory(factory);
        // The interval is in milliseconds.
        setFlipInterval(3000);
    }

    public void setData(List<String> names) {
        // The factory made in the constructor holds the names and turns each one into a view
        // through generateMarqueeItemView.
        factory.setData(names);
    }
}
