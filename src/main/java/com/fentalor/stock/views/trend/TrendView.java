/*
 * Draws the data's points as one path spread evenly across the width, scaled between the highest
 * and lowest of the prices and the previous close, over a dashed line at the close. When a
 * long-press listener is set, touches go through a GestureDetector. Its long press sets pressing,
 * after which moves keep reporting the nearest point with state 1, and lifting or cancelling
 * reports state 0 with null data.
 */
package com.fentalor.stock.views.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.utils.YxUtils;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;

import java.util.List;

/**
 * A small intraday trend line of a stock in a list row: the prices of its time-sharing points
 * against a dashed previous-close line, in the rise or fall colour of the last price. A long press
 * reports the point under the finger (state 1) until the finger lifts (state 0).
 */
public class TrendView extends View {

    public interface OnLongPressListener {
        void onLongPressing(int state, TimeSharingData data);
    }

    public interface LongPressListener extends OnLongPressListener {
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint closePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final GestureDetector gestureDetector;
    private TrendData data;
    private OnLongPressListener longPressListener;
    /**
     * True from the detected long press until the finger lifts or the gesture is cancelled; moves
     * are reported only while it is set.
     */
    private boolean pressing;

    public TrendView(Context context) {
        this(context, null);
    }

    public TrendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        closePaint.setStyle(Paint.Style.STROKE);
        closePaint.setStrokeWidth(density / 2);
        closePaint.setColor(Color.GRAY);
        // Dashes of 2dp separated by 2dp gaps, on a line half as thick as the trend line.
        closePaint.setPathEffect(new DashPathEffect(new float[]{2 * density, 2 * density}, 0));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null) {
                    pressing = true;
                    longPressListener.onLongPressing(1, pointAt(e.getX()));
                }
            }
        });
    }

    public void setData(@Nullable TrendData data) {
        this.data = data;
        invalidate();
    }

    public void setLongPressListener(@Nullable OnLongPressListener listener) {
        this.longPressListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (longPressListener == null) {
            return super.onTouchEvent(event);
        }
        // The detector must see every event, including the down, to time the long press.
        gestureDetector.onTouchEvent(event);
        if (pressing) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                longPressListener.onLongPressing(1, pointAt(event.getX()));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pressing = false;
                longPressListener.onLongPressing(0, null);
            }
        }
        // Consuming every event keeps the rest of the gesture coming here once a listener is set.
        return true;
    }

    @Nullable
    private TimeSharingData pointAt(float x) {
        List<TimeSharingData> points = data == null ? null : data.getDatas();
        if (points == null || points.isEmpty() || getWidth() == 0) {
            return null;
        }
        // Maps x linearly onto the point indexes: with width 200 and 241 points, x = 50 gives 50 /
        // 200 * 240 = 60. The clamp covers a finger dragged past either edge.
        int index = Math.round(x / getWidth() * (points.size() - 1));
        return points.get(Math.max(0, Math.min(points.size() - 1, index)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<TimeSharingData> points = data == null ? null : data.getDatas();
        if (points == null || points.isEmpty()) {
            return;
        }
        double pclose = data.getPclose();
        // Starting max and min at the close keeps the dashed line inside the drawn range even when
        // every price is above or below it.
        double max = pclose;
        double min = pclose;
        for (TimeSharingData point : points) {
            max = Math.max(max, point.getPrice());
            min = Math.min(min, point.getPrice());
        }
        float width = getWidth();
        // Leaves one stroke width free at top and bottom so the line is not clipped at the highest
        // and lowest prices.
        float height = getHeight() - linePaint.getStrokeWidth() * 2;
        double range = max - min;
        float closeY = y(pclose, max, range, height);
        canvas.drawLine(0, closeY, width, closeY, closePaint);
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            // Points are spaced by index, not by time: 3 points on 200px land at 0, 100 and 200.
            float x = points.size() == 1 ? 0 : width * i / (points.size() - 1);
            float y = y(points.get(i).getPrice(), max, range, height);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Passes the last price minus the close to YxUtils.getChangeColorRes and uses its result
        // as the line colour.
        linePaint.setColor(YxUtils.getChangeColorRes(points.get(points.size() - 1).getPrice() - pclose));
        canvas.drawPath(path, linePaint);
    }

    private float y(double price, double max, double range, float height) {
        float top = linePaint.getStrokeWidth();
        // Maps max to the top and min to top + height. With close 10, prices 9 to 11 and height
        // 100, the close lies at top + 50. A zero range (every price equal to the close) puts
        // everything in the middle instead of dividing by zero.
        return range == 0 ? top + height / 2 : top + (float) ((max - price) / range * height);
    }
}
