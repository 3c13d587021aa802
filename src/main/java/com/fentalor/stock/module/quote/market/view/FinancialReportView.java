/*
 * A vertical container whose only response to data is its visibility: setData hides it for a null
 * response and shows it otherwise, while setDerivativeType only stores the type.
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fentalor.stock.module.quote.api.response.FinancialReportResponse;

/**
 * The financial-report section of a derivative type's overview; shown once the finance-top query
 * has answered.
 */
public class FinancialReportView extends LinearLayout {
    private String derivativeType;

    public FinancialReportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDerivativeType(String derivativeType) {
        this.derivativeType = derivativeType;
    }

    public void setData(FinancialReportResponse data) {
        // Any non-null response shows it, whatever it holds.
        setVisibility(data == null ? View.GONE : View.VISIBLE);
    }
}
