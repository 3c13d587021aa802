// Stand-in for SmartRefreshLayout 1.1.x's InternalClassics (not served), under the name and member
// names the app's renamed copy of ClassicsFooter uses: a title centred with an arrow and a
// progress image to its left; the progress turns while loading and the colours follow the layout.
package widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ArrowDrawable;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

@SuppressWarnings("unchecked")
public abstract class ClassicsComponent<T extends ClassicsComponent<T>> extends InternalAbstract {
    protected TextView titleText;
    protected ImageView arrowView;
    protected ImageView progressView;
    protected ArrowDrawable arrowDrawable;
    protected ProgressDrawable progressDrawable;
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    protected int finishDuration = 500;
    protected RefreshKernel refreshKernel;
    protected int backgroundColor;

    protected ClassicsComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleText = new TextView(context);
        titleText.setId(View.generateViewId());
        arrowView = new ImageView(context);
        progressView = new ImageView(context);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(CENTER_IN_PARENT);
        addView(titleText, lpTitle);
        int size = DensityUtil.dp2px(20);
        LayoutParams lpArrow = new LayoutParams(size, size);
        lpArrow.addRule(CENTER_VERTICAL);
        lpArrow.addRule(LEFT_OF, titleText.getId());
        addView(arrowView, lpArrow);
        LayoutParams lpProgress = new LayoutParams(size, size);
        lpProgress.addRule(CENTER_VERTICAL);
        lpProgress.addRule(LEFT_OF, titleText.getId());
        addView(progressView, lpProgress);
        progressView.setVisibility(GONE);
        int padding = DensityUtil.dp2px(20);
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        refreshKernel = kernel;
        kernel.requestDrawBackgroundFor(this, backgroundColor);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // Only an Animatable progress drawable is started in this stub; SmartRefreshLayout's
        // InternalClassics also spins any other progress image by animating the view's rotation,
        // so here a plain image stays still.
        progressView.setVisibility(VISIBLE);
        Drawable drawable = progressView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        onStartAnimator(layout, height, maxDragHeight);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        Drawable drawable = progressView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        progressView.setVisibility(GONE);
        return finishDuration;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // In this stub, the layout's colours always overwrite colours set earlier through
        // setPrimaryColor or setAccentColor; in SmartRefreshLayout, InternalClassics keeps a
        // primary or accent colour that was set explicitly and ignores the layout's colour for it.
        if (colors.length > 0) {
            setPrimaryColor(colors[0]);
            if (colors.length > 1) {
                setAccentColor(colors[1]);
            }
        }
    }

    public T setPrimaryColor(int primaryColor) {
        backgroundColor = primaryColor;
        setBackgroundColor(primaryColor);
        if (refreshKernel != null) {
            refreshKernel.requestDrawBackgroundFor(this, primaryColor);
        }
        return (T) this;
    }

    public T setAccentColor(int accentColor) {
        titleText.setTextColor(accentColor);
        if (arrowDrawable != null) {
            arrowDrawable.setColor(accentColor);
        }
        if (progressDrawable != null) {
            progressDrawable.setColor(accentColor);
        }
        return (T) this;
    }

    /** Size of the arrow and of the progress image, in dp. */
    public T setDrawableSize(float size) {
        int px = DensityUtil.dp2px(size);
        for (View view : new View[]{arrowView, progressView}) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.width = px;
            lp.height = px;
            view.setLayoutParams(lp);
        }
        return (T) this;
    }
}
