// Stand-in for SmartRefreshLayout 1.1.x (not served): the classic header's and footer's arrow, a
// shaft with a head pointing down, filling its bounds.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class ArrowDrawable extends PaintDrawable {
    private final Path mPath = new Path();

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        if (w <= 0 || h <= 0) {
            return;
        }
        float shaft = Math.max(1f, w / 7f);
        mPath.reset();
        mPath.moveTo(b.left + w / 2 - shaft / 2, b.top);
        mPath.lineTo(b.left + w / 2 + shaft / 2, b.top);
        mPath.lineTo(b.left + w / 2 + shaft / 2, b.top + h * 0.6f);
        mPath.lineTo(b.right, b.top + h * 0.45f);
        mPath.lineTo(b.left + w / 2, b.bottom);
        mPath.lineTo(b.left, b.top + h * 0.45f);
        mPath.lineTo(b.left + w / 2 - shaft / 2, b.top + h * 0.6f);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
