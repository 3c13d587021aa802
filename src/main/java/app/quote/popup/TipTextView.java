/*
 * A custom view that draws a text label on a filled shape whose corners are rounded with half the
 * view's width. One bottom corner is left square: bottom-right in left-to-right layouts and
 * bottom-left in right-to-left ones. Layout attributes override the default colors and text size.
 * Measuring sets the size and radius, and setText computes the text position from the last
 * measured size and redraws.
 */
package app.quote.popup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cni.sec.hk.R;

public class TipTextView extends View {

    /**
     * 视图宽
     */
    private int viewWidth;
    /**
     * 视图高
     */
    private int viewHeight;
    /**
     * 文本颜色
     */
    private int textColor;
    /**
     * 背景色
     */
    private int bgColor;
    /**
     * 画笔
     */
    private Paint bgPaint , textPaint;

    /**
     * 字体大小
     */
    private float textSize;

    /**
     * 绘制文本的x坐标
     */
    private int textX;
    /**
     * 绘制文本的y坐标
     */
    private int textY;

    /**
     * 圆角半径
     */
    private int radius;
    /**
     * 显示的文本
     */
    private String text;

    private Path path =new Path();
    private RectF rect = new RectF();

    public TipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Index 0 of the styleable array is read as background color, 1 as text color and 2 as text
     * size. Each falls back to the default set above.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        text = "";
        textColor = context.getResources().getColor(android.R.color.black);
        bgColor = context.getResources().getColor(android.R.color.darker_gray);
        textSize = context.getResources().getDimension(R.dimen.wp);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.fentalor.stock.R.styleable.QuickSideBarTipsItemView);
            textColor = typedArray.getColor(1, textColor);
            bgColor = typedArray.getColor(0, bgColor);
            textSize = typedArray.getDimension(2, textSize);

            typedArray.recycle();
        }

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }
    public boolean isRtl() {
        return getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for null or empty text, so the view stays blank.
        if (TextUtils.isEmpty(text)) return;
            canvas.drawColor(getResources().getColor(android.R.color.transparent));
            rect.set(0,0,viewWidth,viewHeight);

            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. The two zeros leave one bottom corner square, mirrored for
            // right-to-left layouts.
            float[] radiusArray = isRtl() ? new float[]{radius, radius, radius, radius, radius, radius, 0, 0} : new float[]{radius, radius, radius, radius, 0, 0, radius, radius};
            path.reset();
            path.addRoundRect(rect, radiusArray, Path.Direction.CW);
            canvas.drawPath(path, bgPaint);
            canvas.drawText(text, textX, textY, textPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredWidth();
        // The radius is half the measured width; for example, a width of 40 gives a radius of 20.
        radius = (int) (getMeasuredWidth() * 0.5);
    }

    /**
     * Needs non-null text and a prior measure pass, since before onMeasure the size fields are
     * zero. With a 40px width and text 16px wide, textX is (40 - 16) / 2 = 12. textY is viewHeight
     * minus the text height and is used as the baseline.
     */
    public void setText(String text) {
        this.text = text;
        Rect bounds = new Rect();
        textPaint.getTextBounds(this.text, 0, this.text.length(), bounds);
        textX = (int) ((viewWidth - bounds.width()) * 0.5);
        textY = viewHeight - bounds.height();
        invalidate();
    }


}
