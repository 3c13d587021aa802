/*
 * Shows a block of trading signals: a header row and five fixed item rows that display the first
 * five entries of a PbSignalResponse. setData hides the whole block when the list is null or
 * empty. Otherwise it fills the rows in order and passes null to unused rows, which then hide
 * themselves. Tapping the header's value text opens the trend signal screen with the type and
 * stockId given earlier through the setters.
 */
package com.fentalor.stock.module.quote.market.view;

import app.util.UiUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.PbSignalResponse;
import com.fentalor.stock.module.quote.market.TrendSignalActivity;
import com.fentalor.stock.utils.ClickUtils;
import com.fentalor.stock.utils.ResourceUtils;

public class BullAndBearView extends LinearLayout {
    private GapLayout gapLayout;
    private BullAndBearItemView item1View, item2View, item3View, item4View, item5View;
    private String type;
    private String stockId;

    public BullAndBearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BullAndBearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.bull_and_bear_layout, this);
        gapLayout = findViewById(R.id.gap_bull_and_bear);
        // The header's value text gets a right arrow with 6dp of padding, and its key text is
        // drawn fake-bold.
        gapLayout.getmValue1Tv().setCompoundDrawablePadding(UiUtil.dp2px(6.0F));
        gapLayout.getmKeyTv().getPaint().setFakeBoldText(true);
        gapLayout.getmValue1Tv().setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_item_right), null);
        gapLayout.getmValue1Tv().setOnClickListener(v -> {
            this.onGapClick(v);
        });
        item1View = findViewById(R.id.bull_and_bear_item_view_1);
        item2View = findViewById(R.id.bull_and_bear_item_view_2);
        item3View = findViewById(R.id.bull_and_bear_item_view_3);
        item4View = findViewById(R.id.bull_and_bear_item_view_4);
        item5View = findViewById(R.id.bull_and_bear_item_view_5);

    }

    /**
     * Passes whatever type and stockId were last set, which is null for any field never set.
     */
    private void onGapClick(View v) {
        if (!ClickUtils.canClick()) {
            return;
        }

        TrendSignalActivity.start(getContext(), type, stockId);


    }

    public void setData(PbSignalResponse pbSignalResponse) {

        // pbSignalResponse itself must not be null; only its list may be null, and that counts as
        // zero entries.
        int count = pbSignalResponse.list == null ? 0 : pbSignalResponse.list.size();
        if (count <= 0) {
            setVisibility(View.GONE);
        } else {
            // With three entries, rows 1 to 3 are filled and rows 4 and 5 get null and hide; any
            // entry after the fifth is never shown.
            item1View.setData(count > 0 ? pbSignalResponse.list.get(0) : null);
            item2View.setData(count > 1 ? pbSignalResponse.list.get(1) : null);
            item3View.setData(count > 2 ? pbSignalResponse.list.get(2) : null);
            item4View.setData(count > 3 ? pbSignalResponse.list.get(3) : null);
            item5View.setData(count > 4 ? pbSignalResponse.list.get(4) : null);

            setVisibility(View.VISIBLE);
        }
    }


    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
