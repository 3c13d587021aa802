package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fentalor.stock.module.quote.api.response.PearBullOutstandingResponse;
import com.yx.quote.domainmodel.model.Stock;

/**
 * The bull/bear outstanding distribution of the chosen underlying (CBBC overview only); shown
 * once the query has answered.
 */
public class OutstandingDistributionView extends LinearLayout {

    public OutstandingDistributionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(PearBullOutstandingResponse data, Stock stock) {
        setVisibility(data == null ? View.GONE : View.VISIBLE);
    }
}
