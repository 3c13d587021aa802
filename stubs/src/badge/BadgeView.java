// Stand-in for the badge view of the qstumn BadgeView library (q.rorbin.badgeview.QBadgeView, not
// served): a round badge drawn at a corner of its target view. Binding a target puts the target and
// the badge into one FrameLayout in the target's place, the badge as its last child; the
// FrameLayout takes the target's size.
package badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BadgeView extends View implements Listener {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View targetView;
    private String text;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private float radius;
    private float padding;
    private boolean showCounter = true;

    public BadgeView(Context context) {
        super(context);
        radius = dp(4);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(10));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public Listener setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Listener setOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Listener setShowCounter(boolean showCounter) {
        this.showCounter = showCounter;
        invalidate();
        return this;
    }

    @Override
    public Listener setBadgeRadius(float radius, boolean isDpValue) {
        this.radius = isDpValue ? dp(radius) : radius;
        invalidate();
        return this;
    }

    @Override
    public Listener setBadgeColor(int color) {
        badgePaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Listener setTargetView(View target) {
        if (targetView == target) {
            return this;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        targetView = target;
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // as the library's container: the target's size, the badge laid over the whole of it
                    target.measure(widthMeasureSpec, heightMeasureSpec);
                    BadgeView.this.measure(MeasureSpec.makeMeasureSpec(target.getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(target.getMeasuredHeight(), MeasureSpec.EXACTLY));
                    setMeasuredDimension(target.getMeasuredWidth(), target.getMeasuredHeight());
                }
            };
            container.addView(target);
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        return this;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    public Listener setMargin(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Listener setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Listener setText(String text) {
        this.text = text;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        // The badge is always one circle of radius plus padding, whatever the text; QBadgeView
        // widens it into a rounded rectangle when the text is longer than one character, so "99+"
        // fits inside the badge there but spills past the circle here.
        float r = radius + padding;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Any horizontal gravity but start or left goes to the end edge, and any vertical one but
        // bottom goes to the top, so Gravity.CENTER lands in the top end corner here, while
        // QBadgeView centres it.
        float cx = horizontal == Gravity.START || horizontal == Gravity.LEFT
                ? offsetX + r : getWidth() - offsetX - r;
        float cy = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? getHeight() - offsetY - r : offsetY + r;
        canvas.drawCircle(cx, cy, r, badgePaint);
        if (showCounter && !TextUtils.isEmpty(text.trim())) {
            canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
