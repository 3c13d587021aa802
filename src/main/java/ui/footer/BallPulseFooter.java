/*
 * Draws a footer of three dots that pulse in turn. Three infinitely repeating animators, started
 * with staggered delays, write each dot's scale into scales and request a redraw, and dispatchDraw
 * paints the dots from those scales. onStartAnimator attaches the listeners kept in listenerMap
 * and starts the animators; onFinish removes them, ends the animators and resets the scales. The
 * animating flag picks between the animating and normal paint colors.
 */
package ui.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.scwang.smartrefresh.layout.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class BallPulseFooter extends InternalAbstract implements RefreshFooter {

    protected int normalColor = 0xffeeeeee;
    protected int animatingColor = 0xffe75946;
    /**
     * Set once a color is applied through a setter; setPrimaryColors then leaves that color alone.
     */
    protected boolean animatingColorSet;
    protected boolean normalColorSet;
    protected Paint paint;
    protected boolean animating = false;

    protected float[] scales = new float[]{1, 1, 1};
    /**
     * Keeps each animator's listener so it can be attached again after onFinish removes all update
     * listeners.
     */
    protected Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listenerMap = new HashMap<>();
    protected ArrayList<ValueAnimator> animators;
    protected float circleSpacing;             //圆圈间距

    public BallPulseFooter(@NonNull Context context) {
        this(context, null);
    }

    public BallPulseFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallPulseFooter(@NonNull final Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setMinimumHeight(DensityUtil.dp2px(60));

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BallPulseFooter);

        this.paint = new Paint();
        this.paint.setColor(0xffffffff);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);

        this.mSpinnerStyle = SpinnerStyle.Translate;
        // The attribute is read as an index into SpinnerStyle.values(), defaulting to Translate.
        this.mSpinnerStyle = SpinnerStyle.values()[ta.getInt(R.styleable.BallPulseFooter_srlClassicsSpinnerStyle, this.mSpinnerStyle.ordinal())];

        if (ta.hasValue(R.styleable.BallPulseFooter_srlNormalColor)) {
            setNormalColor(ta.getColor(R.styleable.BallPulseFooter_srlNormalColor, 0));
        }
        if (ta.hasValue(R.styleable.BallPulseFooter_srlAnimatingColor)) {
            setAnimatingColor(ta.getColor(R.styleable.BallPulseFooter_srlAnimatingColor, 0));
        }
        ta.recycle();

        this.circleSpacing = DensityUtil.dp2px(4);
        this.animators = new ArrayList<>();

        // Each dot shrinks from 1 to 0.3 and back over 750 ms, forever; delays of 120, 240 and 360
        // ms offset the dots so the shrink travels left to right.
        final int[] DELAYS = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int finalI = i;
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0.3f, 1);
            animator.setDuration(750);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setTarget(i);
            animator.setStartDelay(DELAYS[i]);
            listenerMap.put(animator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BallPulseFooter.this.scales[finalI] = (float) animation.getAnimatedValue();
                    BallPulseFooter.this.postInvalidate();
                }
            });
            this.animators.add(animator);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animators != null) {
            for (int i = 0; i < animators.size(); i++) {
                ValueAnimator animator = animators.get(i);
                // Cancelling and dropping listeners stops the infinite animators from running and
                // invalidating after the view leaves the window.
                animator.cancel();
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }
        }
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // With two or more colors the first becomes the animating color; the flag is reset
        // afterwards so a theme color does not count as set explicitly and later calls may replace
        // it.
        if (!this.animatingColorSet && colors.length > 1) {
            setAnimatingColor(colors[0]);
            this.animatingColorSet = false;
        }
        if (!this.normalColorSet) {
            if (colors.length > 1) {
                setNormalColor(colors[1]);
            } else if (colors.length > 0) {
                // A single color is lightened by compositing 0x99 (about 60%) white over it; over
                // opaque black this gives 255 x 0.6 = 153, that is 0xff999999.
                setNormalColor(ColorUtils.compositeColors(0x99ffffff, colors[0]));
            }
            this.normalColorSet = false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        final int cWidth = getWidth();
        final int cHeight = getHeight();

        // Three diameters and two gaps fill the shorter side; e.g. width 1080, height 180 and
        // spacing 12 give r = (180 - 24) / 6 = 26.
        final float radius = (Math.min(cWidth, cHeight) - circleSpacing * 2) / 6;
        // x is the left dot's center, one diameter plus one gap left of the middle: 540 - (52 +
        // 12) = 476, so the centers fall at 476, 540 and 604.
        final float x = cWidth / 2 - (radius * 2 + circleSpacing);
        final float y = cHeight / 2;

        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            // The dot is scaled around its own center because the canvas is translated there first
            // and the circle is drawn at the origin.
            canvas.translate(translateX, y);
            float scale = scales[i];
            canvas.scale(scale, scale);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, final int height, final int maxDragHeight) {
        // Guard against starting while running, which would add the update listeners a second
        // time.
        if (animating) {
            return;
        }
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener updateListener = listenerMap.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
        animating = true;
        paint.setColor(animatingColor);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (animators != null && animating) {
            animating = false;
            scales = new float[]{1, 1, 1};
            for (ValueAnimator animator : animators) {
                if (animator != null) {
                    // Listeners are removed before end() so the final animated value is not
                    // written back into the fresh scales.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
        paint.setColor(normalColor);
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    public BallPulseFooter setNormalColor(@ColorInt int color) {
        normalColor = color;
        normalColorSet = true;
        // The paint takes the normal color now only when not animating; otherwise onFinish applies
        // it.
        if (!animating) {
            paint.setColor(normalColor);
        }
        return this;
    }

    public BallPulseFooter setAnimatingColor(@ColorInt int color) {
        animatingColor = color;
        animatingColorSet = true;
        if (animating) {
            paint.setColor(animatingColor);
        }
        return this;
    }
}
