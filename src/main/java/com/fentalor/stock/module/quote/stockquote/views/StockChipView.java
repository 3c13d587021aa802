package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;
import com.yx.quote.domainmodel.model.secu.SecuID;

import app.util.CommonUtils;
import stockmodel.StockKinds;

/**
 * The chip (holding cost) block of the analysis pages: the latest day's cost price and the share
 * of holdings at it; without a live quote level a guide stands in place of the figures.
 */
public class StockChipView extends LinearLayout {

    private final TextView costView;
    private final TextView ratioView;
    private final TextView levelGuideView;

    public StockChipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.chip_distribution);
        title.setTextColor(ResourceUtils.getColor(R.color.chip_title));
        addView(title);
        costView = new TextView(context);
        ratioView = new TextView(context);
        levelGuideView = new TextView(context);
        levelGuideView.setText(R.string.chip_level_guide);
        levelGuideView.setVisibility(GONE);
        addView(costView);
        addView(ratioView);
        addView(levelGuideView);
        parseData(null);
    }

    /** The stock has no live quote level for chips: the guide shows in place of the figures. */
    public void updateStock(SecuID secuId) {
        costView.setVisibility(GONE);
        ratioView.setVisibility(GONE);
        levelGuideView.setVisibility(VISIBLE);
    }

    public void dismissLevelGuide() {
        levelGuideView.setVisibility(GONE);
        costView.setVisibility(VISIBLE);
        ratioView.setVisibility(VISIBLE);
    }

    /** The latest day's chips: cost price and ratio in percent; null shows "--". */
    public void parseData(@Nullable ChipDistributionData.ListData data) {
        costView.setText(ResourceUtils.getFormattedString(R.string.chip_cost, StockKinds.formatChipValue(data)));
        ratioView.setText(ResourceUtils.getFormattedString(R.string.chip_ratio,
                data == null ? "--" : CommonUtils.formatFixed(2, data.ratio * 100) + "%"));
    }
}
