package com.fentalor.stock.module.quote.warrant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingResponse;

import app.finance.QuoteFormatter;
import app.util.UiUtil;

/**
 * One price band of the CBBC outstanding table: the band's bounds, then a bar as long as the
 * band's outstanding against the largest band of the reply, in the bull (rise) or bear (fall,
 * flag 4) colour. priceBase and maxCellBean are the reply's, set before the rows are bound.
 */
public class OutStandingRatioView extends View {
    public static int priceBase;
    public static OutStandingResponse.CellBean maxCellBean;

    public OutStandingResponse.CellBean mBean;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OutStandingRatioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(UiUtil.dp2px(12));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBean == null) {
            return;
        }
        String label = mBean.getPrcLowerStr(priceBase) + "-" + mBean.getPrcUpperStr(priceBase);
        paint.setColor(QuoteFormatter.getColorBySign(mBean.getCallPutFlag() == 4 ? -1.0 : 1.0));
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(label, 0, y, paint);
        float start = paint.measureText(label) + UiUtil.dp2px(8);
        float width = getWidth() - start;
        if (maxCellBean != null && maxCellBean.outstanding > 0 && width > 0) {
            float end = start + width * mBean.outstanding / maxCellBean.outstanding;
            canvas.drawRect(start, getHeight() / 4f, end, getHeight() * 3 / 4f, paint);
        }
    }
}
