/*
 * Shows one signal entry as a row: the signal's time and indicator name, a "top" stock name, and
 * the signal stock's name and code. setData keeps the entry for the click handlers and fills each
 * text, using a placeholder string wherever the signal or top part is missing. Tapping the top
 * text or the stock text opens stock detail for that part's market and symbol.
 */
package com.fentalor.stock.module.quote.market.view;

import app.util.DateUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.PbSignalResponse;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.utils.ClickUtils;
import com.fentalor.stock.utils.ResourceUtils;

public class BullAndBearItemView extends LinearLayout {
    private Context context;
    private PbSignalResponse.ListBean item;
    private TextView dateTv;
    private TextView typeTv;
    private TextView smartSelectTv;
    private TextView stockTv;
    /**
     * The placeholder text is read from resources once for each view.
     */
    private final String emptyText = ResourceUtils.getString(R.string.havent);

    public BullAndBearItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BullAndBearItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // The layout is inflated into this view, so the findViewById lookups below must run after
        // it.
        View.inflate(context, R.layout.bull_and_bear_item_view, this);
        dateTv = findViewById(R.id.tv_date);
        typeTv = findViewById(R.id.tv_type);
        smartSelectTv = findViewById(R.id.tv_smart_select);
        stockTv = findViewById(R.id.text_stock);
        smartSelectTv.setOnClickListener(v -> {
            this.onTopClick(v);
        });
        stockTv.setOnClickListener(v -> {
            this.onSignalClick(v);
        });

    }

    /**
     * Uses ClickUtils.canClick to drop rapid repeat taps. It also expects setData to have stored
     * an entry first, and it does nothing when that entry has no signal part.
     */
    private void onSignalClick(View v) {
        if (!ClickUtils.canClick()) {
            return;
        }
        if (item.signal == null) {
            return;
        }
        StockDetailActivity.startActivity(getContext(), item.signal.market, item.signal.symbol);
    }

    private void onTopClick(View v) {
        if (!ClickUtils.canClick()) {
            return;
        }
        if (item.top == null) {
            return;
        }
        StockDetailActivity.startActivity(getContext(), item.top.market, item.top.symbol);

    }

    public void setData(PbSignalResponse.ListBean item) {

        // The entry is stored before any branch, so the click handlers always act on the entry
        // passed in most recently.
        this.item = item;

        if (item == null) {
            setVisibility(View.GONE);
        } else {
            if (item.signal != null) {
                // latestTime is turned into a string and read as yyyyMMddHHmmssSSS, so its first
                // eight digits (the day) and its last three (milliseconds) are dropped and only
                // HH:mm:ss is shown.
                dateTv.setText(DateUtil.reformatDate(String.valueOf(item.signal.latestTime), "yyyyMMddHHmmssSSS", "HH:mm:ss"));
                typeTv.setText(item.signal.indicatorsName);
            } else {
                dateTv.setText(emptyText);
                typeTv.setText(emptyText);
            }


            if (item.top != null) {
                smartSelectTv.setText(item.top.name);
            } else {
                smartSelectTv.setText(emptyText);
            }

            if (item.signal != null) {
                // A signal named "ABC" with symbol "00700" on market "hk" displays as "ABC
                // 00700.HK".
                stockTv.setText(item.signal.name + " " + item.signal.symbol + "." + item.signal.market.toUpperCase());
            } else {
                stockTv.setText(emptyText);
            }
            // Visibility is restored here so that a row hidden by an earlier null entry reappears
            // when it gets data again.
            setVisibility(View.VISIBLE);
        }

    }
}
