/*
 * Draws moving-average lines of volume over the volume bars painted by the KLineTechChartVolume
 * superclass. It also supplies the header labels and the axis strings for that panel. The range
 * and scale come entirely from the superclass section calculation. The MA values come from a
 * KLineCoreMAVol built from the stock and nodes, and are read through getMaValue by both draw and
 * getTopTextItems.
 */
package com.fentalor.stock.cryptos;

import app.util.CommonUtils;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import kline.KLineUtils;

public class KLineTechChartMAVolume extends KLineTechChartVolume {
    private KLineCoreMAVol mMaData;

    public KLineTechChartMAVolume(Stock stock, List<KLineNode> nodes, Rect dispRect,
                                  Rect rawRect, int labelX, int labelY, int topLabelY) {
        super(stock, nodes, dispRect, rawRect, labelX, labelY, topLabelY);
        this.mMaData = new KLineCoreMAVol(stock, nodes);
    }

    @Override
    protected void calculateDispSection(int startIndex, int endIndex) {
        // Only delegates, so mMaxValue, mMinValue and mHeightScale here are whatever the volume
        // superclass computes.
        super.calculateDispSection(startIndex, endIndex);
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mMaData;
    }

    @Override
    public TopTextItem[] getTopTextItems(float leftWidth, int index, int valueStrWidth) {
        KLineNode node = getNode(index);
        double amountUnit = getAmountUnit();
        TopTextItem[] items;
        if (mIsAloneLabel) {
            // With a standalone label the title is omitted, and the raw volume item moves to slot
            // 0. Example: cycles {5, 10}, not standalone, give 4 items: title, VOL1, VOL5, VOL10.
            items = new TopTextItem[mMaData.mMaCycle.length + 1];
        } else {
            items = new TopTextItem[mMaData.mMaCycle.length + 2];
            items[0] = new TopTextItem(ResourceUtils.getString(R.string.mavol_tech), KLineUtils.getTextColorDefault());
        }
        // For Hong Kong indexes the node amount is shown in place of volume. Both are scaled by
        // the same unit.
        items[mIsAloneLabel ? 0 : 1] = new TopTextItem("VOL1:" + KLineUtils.formatNumWithoutUnit(mDecimalCount, mIsHkIndex ? node.mAmount : node.mVolume, amountUnit), KLineUtils.getLineColor(0));
        for (int i = 0; i < mMaData.mMaCycle.length; i++) {
            // A cycle of 0 or less produces no label, and its slot stays null.
            if (mMaData.mMaCycle[i] > 0) {
                items[mIsAloneLabel ? i + 1 : i + 2] = new TopTextItem("VOL" + mMaData.mMaCycle[i] + ":" + KLineUtils.formatNumWithoutUnit(mDecimalCount, mMaData.getMaValue(i, index), amountUnit), KLineUtils.getLineColor(i + 1));
            }
        }
        return items;
    }

    @Override
    public String getMaxValueString() {
        // FX stocks skip the zero check below and always go through the unit formatter.
        if (mStock != null && mStock.isFXStock()) {
            return KLineUtils.formatNumWithUnitPriceBase(mMaxValue, mDecimalCount);
        }
        if (CommonUtils.isZero(mMaxValue)) {
            return "0";
        }
        return KLineUtils.formatNumWithUnitPriceBase(mMaxValue, mDecimalCount);
    }

    @Override
    public String getMinValueString() {
        // The bottom axis label is left blank for this panel.
        return "";
    }

    @Override
    public String getCenterValueString() {
        if (CommonUtils.isZero(mMaxValue)) {
            return "0";
        }
        // The centre label is half the maximum, not the midpoint of maximum and minimum.
        return KLineUtils.formatNumPriceBase(mMaxValue / 2, mDecimalCount);
    }

    @Override
    public void draw(Canvas canvas, int leftWidth, int startIndex, int endIndex,
                     float candleWidth, float candleSpace, int labelX, int labelY) {
        super.draw(canvas, leftWidth, startIndex, endIndex, candleWidth, candleSpace, labelX, labelY);
        canvas.save();
        canvas.clipRect(mDispRect);
        int baseX = leftWidth + mDispRect.left;
        int baseY = mDispRect.bottom;
        // The loop reads mMaCycle[j - 1] for every MA series, so mMaCycle must be at least as long
        // as mMaValues.
        int lineMax = mMaData.mMaValues.length;
        // MA series j goes into slot j, matching label colour index j. Slot 0 is not filled by
        // this loop.
        Path[] paths = new Path[mMaData.mMaCycle.length + 1];
        float startX = baseX;
        for (int i = startIndex; i <= endIndex; i++) {
            float centerX = startX + candleWidth / 2;
            for (int j = 1; j <= lineMax; j++) {
                int maCycle = mMaData.mMaCycle[j - 1];
                // a line starts once enough nodes exist for its cycle
                if (maCycle > 0 && i >= maCycle - 1) {
                    // y is measured up from the panel bottom. Example: min 0, scale 0.01 and an MA
                    // of 5000 give a point 50 px above baseY. A 5-node cycle starts plotting at
                    // index 4.
                    addPointToPath(paths, j, centerX, baseY - (float) ((mMaData.getMaValue(j - 1, i) - mMinValue) * mHeightScale));
                }
            }
            startX += candleWidth + candleSpace;
        }
        drawPaths(canvas, paths);
        canvas.restore();
    }

}
