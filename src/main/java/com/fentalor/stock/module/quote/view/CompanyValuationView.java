package com.fentalor.stock.module.quote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.response.ValuationResponse;
import com.fentalor.stock.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.UiUtil;

/**
 * The company valuation chart: the ratio (PE, PB or PS) through time as a line, with its
 * historical mean and the reasonable band (one deviation up and down) behind it.
 */
public class CompanyValuationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ValuationResponse.ListBean> beans = new ArrayList<>();

    public CompanyValuationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(UiUtil.dp2px(1.0F));
    }

    /** Null data or an empty list clears the chart. */
    public void setValuationData(@Nullable ValuationResponse data) {
        beans = data == null || data.getBeanList() == null ? new ArrayList<>() : data.getBeanList();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (beans.size() < 2) {
            return;
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (ValuationResponse.ListBean bean : beans) {
            min = Math.min(min, Math.min(bean.getValue(), bean.getStdDown()));
            max = Math.max(max, Math.max(bean.getValue(), bean.getStdUp()));
        }
        double range = max == min ? 1 : max - min;
        float step = (float) getWidth() / (beans.size() - 1);
        float height = getHeight();
        for (int i = 1; i < beans.size(); i++) {
            ValuationResponse.ListBean last = beans.get(i - 1);
            ValuationResponse.ListBean bean = beans.get(i);
            float x0 = (i - 1) * step;
            float x1 = i * step;
            paint.setColor(ResourceUtils.getColor(R.color.flat));
            canvas.drawLine(x0, y(last.getStdUp(), min, range, height), x1, y(bean.getStdUp(), min, range, height), paint);
            canvas.drawLine(x0, y(last.getStdDown(), min, range, height), x1, y(bean.getStdDown(), min, range, height), paint);
            canvas.drawLine(x0, y(last.getMean(), min, range, height), x1, y(bean.getMean(), min, range, height), paint);
            paint.setColor(ResourceUtils.getColor(R.color.finance_legend_1));
            canvas.drawLine(x0, y(last.getValue(), min, range, height), x1, y(bean.getValue(), min, range, height), paint);
        }
    }

    private static float y(double value, double min, double range, float height) {
        return (float) (height - (value - min) / range * height);
    }
}
