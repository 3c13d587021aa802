package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zaldavex.draw.DrawConfig;
import com.zaldavex.draw.DrawPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A user drawing on a chart of one stock (code, market, k-line type). It is built point by point
 * until maxPoint() points are placed; the active shape shows its key points and a halo, and a
 * point taken with curPoint can be dragged (movePoint, then syncCurPoint on release).
 */
public abstract class Shape {
    private Long id;
    private String code;
    private String market;
    private int kLineType;
    private String drawText;
    private boolean add = true;
    private boolean active;
    private boolean inRect = true;
    private DrawPoint curPoint;

    protected DrawConfig mConfig = new DrawConfig(Color.BLUE, Color.BLUE);
    protected List<DrawPoint> points = new ArrayList<>();
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint lineShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint pointShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float pointRadius = 8f;
    /** Width given to a text box when its second point is placed for it. */
    protected float textOffset = 200f;

    protected Shape() {
        linePaint.setStyle(Paint.Style.STROKE);
        lineShadowPaint.setStyle(Paint.Style.STROKE);
        pointShadowPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(32f);
        applyConfig();
    }

    /** Code under which the shape is stored; it picks the class when the shape is loaded. */
    public abstract int getDrawType();

    /** Points that complete the shape. */
    public abstract int maxPoint();

    public abstract void draw(Canvas canvas, Rect rect);

    /** Whether a touch at (x, y) hits the finished shape. */
    public abstract boolean checkInPath(float x, float y);

    public boolean isDrawDone() {
        return points.size() >= maxPoint();
    }

    public void addPoint(DrawPoint point) {
        if (!isDrawDone()) {
            points.add(point);
        }
    }

    /** Drags the taken point to the given place. */
    public void movePoint(DrawPoint point) {
        if (curPoint == null) {
            return;
        }
        curPoint.setX(point.getX());
        curPoint.setY(point.getY());
        curPoint.setTime(point.getTime());
        curPoint.setPrice(point.getPrice());
        curPoint.setOffsetRatio(point.getOffsetRatio());
        curPoint.setMoveX(point.getX());
        curPoint.setMoveY(point.getY());
    }

    /** The drag ended: the next drag starts from the point itself. */
    public void syncCurPoint() {
        if (curPoint != null) {
            curPoint.setMoveX(-1);
            curPoint.setMoveY(-1);
        }
    }

    public int getType() {
        return getDrawType();
    }

    public String getText() {
        return drawText == null ? "" : drawText;
    }

    /** Which point is placed next, as "n/max". */
    public String getPointHint() {
        return Math.min(points.size() + 1, maxPoint()) + "/" + maxPoint();
    }

    private void applyConfig() {
        linePaint.setColor(mConfig.getLineColor());
        linePaint.setStrokeWidth(mConfig.getLineWidth());
        lineShadowPaint.setColor(mConfig.getLineColor());
        lineShadowPaint.setAlpha(0x40);
        lineShadowPaint.setStrokeWidth(mConfig.getLineWidth() * 4);
        pointPaint.setColor(mConfig.getLineColor());
        pointShadowPaint.setColor(mConfig.getLineColor());
        pointShadowPaint.setAlpha(0x40);
        textPaint.setColor(mConfig.getTextColor());
        pointRadius = mConfig.getLineWidth() * 3;
    }

    /** Key points with their halo, shown while the shape is placed or while it is active. */
    protected void drawKeyPoints(Canvas canvas) {
        if (isDrawDone() && !active) {
            return;
        }
        for (DrawPoint p : points) {
            canvas.drawCircle(p.getX(), p.getY(), mConfig.pointShadowDiameter() / 2, pointShadowPaint);
            canvas.drawCircle(p.getX(), p.getY(), pointRadius, pointPaint);
        }
    }

    /** A line of the shape, with its halo while the shape is active. */
    protected void drawLine(Canvas canvas, float x0, float y0, float x1, float y1) {
        if (active) {
            canvas.drawLine(x0, y0, x1, y1, lineShadowPaint);
        }
        canvas.drawLine(x0, y0, x1, y1, linePaint);
    }

    /** The box spanned by the first two points. */
    protected void spanBox(RectF out) {
        DrawPoint a = points.get(0);
        DrawPoint b = points.get(1);
        out.set(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()),
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()));
    }

    /** Distance from (x, y) to the segment a-b. */
    protected static float distanceToSegment(float x, float y, float ax, float ay, float bx, float by) {
        float dx = bx - ax;
        float dy = by - ay;
        float len2 = dx * dx + dy * dy;
        float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / len2));
        float px = ax + t * dx - x;
        float py = ay + t * dy - y;
        return (float) Math.sqrt(px * px + py * py);
    }

    /** Whether (x, y) lies within the halo radius of the segment a-b. */
    protected boolean nearSegment(float x, float y, DrawPoint a, DrawPoint b) {
        return distanceToSegment(x, y, a.getX(), a.getY(), b.getX(), b.getY()) <= mConfig.pointShadowDiameter() / 2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public int getKLineType() {
        return kLineType;
    }

    public void setKLineType(int kLineType) {
        this.kLineType = kLineType;
    }

    public String getDrawText() {
        return drawText;
    }

    public void setDrawText(String drawText) {
        this.drawText = drawText;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getInRect() {
        return inRect;
    }

    public void setInRect(boolean inRect) {
        this.inRect = inRect;
    }

    public DrawPoint getCurPoint() {
        return curPoint;
    }

    public void setCurPoint(DrawPoint curPoint) {
        this.curPoint = curPoint;
    }

    public float getTextOffset() {
        return textOffset;
    }

    public DrawConfig getDrawConfig() {
        return mConfig;
    }

    public void setDrawConfig(DrawConfig config) {
        if (config != null) {
            mConfig = config;
            applyConfig();
        }
    }

    public List<DrawPoint> getPoints() {
        return points;
    }

    public void setPoints(List<DrawPoint> points) {
        this.points = points == null ? new ArrayList<>() : points;
    }
}
