/*
 * Text-and-arrow loading footer: the constructor loads each status text from string resources and
 * applies sizes, drawables, colors and spinner style from XML attributes, then onStateChanged
 * swaps the title text and arrow as the load gesture moves between states. The noMoreData flag
 * overrides that flow: while set, the title shows the nothing text, the arrow is hidden, and
 * onStartAnimator, onFinish and onStateChanged leave the view unchanged. Otherwise animation and
 * finishing delegate to ClassicsComponent.
 */
package ui.footer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.R;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ArrowDrawable;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import widget.ClassicsComponent;

public class ClassicsFooter extends ClassicsComponent<ClassicsFooter> implements RefreshFooter {

    public String pullingText = null;

    public String releaseText = null;

    public String loadingText = null;

    public String refreshingText = null;

    public String finishText = null;

    public String failedText = null;

    public String nothingText = null;

    /**
     * Starts false, so the footer begins in the normal loading flow until setNoMoreData(true).
     */
    protected boolean noMoreData = false;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults come from string resources; the public fields let callers replace texts after
        // construction.
        pullingText = context.getString(R.string.srl_footer_pulling);
        if (releaseText == null) {
            releaseText = context.getString(R.string.srl_footer_release);
        }
        if (loadingText == null) {
            loadingText = context.getString(R.string.srl_footer_loading);
        }
        if (refreshingText == null) {
            refreshingText = context.getString(R.string.srl_footer_refreshing);
        }
        if (finishText == null) {
            finishText = context.getString(R.string.srl_footer_finish);
        }
        if (failedText == null) {
            failedText = context.getString(R.string.srl_footer_failed);
        }
        if (nothingText == null) {
            nothingText = context.getString(R.string.srl_footer_nothing);
        }
        View arrowView = this.arrowView;
        View progressView = this.progressView;
        DensityUtil density = new DensityUtil();
        this.titleText.setTextColor(0xff666666);
        RelativeLayout.LayoutParams fp1 = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams fp2 = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        // In the layout editor the title previews the loading text; at run time it starts with the
        // pulling text.
        this.titleText.setText(isInEditMode() ? loadingText : pullingText);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsFooter);
        // Arrow and progress views share one right margin, 20 dp unless the attribute sets it.
        fp2.rightMargin = fp1.rightMargin = ta.getDimensionPixelSize(R.styleable.ClassicsFooter_srlDrawableMarginRight, density.dip2px(20));
        fp1.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableArrowSize, fp1.width);
        fp1.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableArrowSize, fp1.height);
        fp2.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableProgressSize, fp2.width);
        fp2.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableProgressSize, fp2.height);

        // The shared size is read after the individual sizes, so it wins: an arrow size of 20dp
        // with a drawable size of 24dp leaves both views at 24dp.
        fp1.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, fp1.width);
        fp1.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, fp1.height);
        fp2.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, fp2.width);
        fp2.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, fp2.height);

        // Keeps the inherited duration when the attribute is absent.
        finishDuration = ta.getInt(R.styleable.ClassicsFooter_srlFinishDuration, finishDuration);
        // The attribute is an index into SpinnerStyle.values() and defaults to the current
        // style.
        spinnerStyle = SpinnerStyle.values()[ta.getInt(R.styleable.ClassicsFooter_srlClassicsSpinnerStyle, spinnerStyle.ordinal())];
        // An XML arrow drawable replaces the default one; only the default ArrowDrawable is kept
        // in arrowDrawable and tinted grey.
        if (ta.hasValue(R.styleable.ClassicsFooter_srlDrawableArrow)) {
            this.arrowView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsFooter_srlDrawableArrow));
        } else {
            arrowDrawable = new ArrowDrawable();
            arrowDrawable.setColor(0xff666666);
            this.arrowView.setImageDrawable(arrowDrawable);
        }
        // The same choice applies to the progress drawable.
        if (ta.hasValue(R.styleable.ClassicsFooter_srlDrawableProgress)) {
            this.progressView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsFooter_srlDrawableProgress));
        } else {
            progressDrawable = new ProgressDrawable();
            progressDrawable.setColor(0xff666666);
            this.progressView.setImageDrawable(progressDrawable);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlTextSizeTitle)) {
            // The unit is pixels, matching getDimensionPixelSize. The else branch passes 16 in sp.
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.ClassicsFooter_srlTextSizeTitle, DensityUtil.dp2px(16)));
        } else {
            this.titleText.setTextSize(16);
        }
        // Colors are applied only when present, so absent attributes keep the current colors.
        if (ta.hasValue(R.styleable.ClassicsFooter_srlPrimaryColor))
            setPrimaryColor(ta.getColor(R.styleable.ClassicsFooter_srlPrimaryColor, 0));
        if (ta.hasValue(R.styleable.ClassicsFooter_srlAccentColor))
            setAccentColor(ta.getColor(R.styleable.ClassicsFooter_srlAccentColor, 0));
        ta.recycle();

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // With no more data the spinner animation is not started.
        if (!noMoreData) {
            super.onStartAnimator(layout, height, maxDragHeight);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a change of the flag updates the view, so repeated calls with the same value do
        // nothing.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            View arrowView = this.arrowView;
            if (noMoreData) {
                this.titleText.setText(this.nothingText);
                arrowView.setVisibility(GONE);
            } else {
                this.titleText.setText(this.pullingText);
                arrowView.setVisibility(VISIBLE);
            }
        }
        // Returns true even when the flag did not change.
        return true;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (!noMoreData) {
            // The finish or failed text is set before delegating, and the inherited result is
            // returned; with no more data the text is kept and 0 is returned.
            this.titleText.setText(success ? this.finishText : this.failedText);
            return super.onFinish(layout, success);
        }
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        View arrowView = this.arrowView;
        if (!noMoreData) {
            // None has no break: it shows the arrow and then also sets the pulling text and turns
            // the arrow to 180 degrees, the same as PullUpToLoad.
            switch (newState) {
                case None:
                    arrowView.setVisibility(VISIBLE);
                case PullUpToLoad:
                    this.titleText.setText(this.pullingText);
                    arrowView.animate().rotation(180);
                    break;
                case Loading:
                case LoadReleased:
                    arrowView.setVisibility(GONE);
                    this.titleText.setText(this.loadingText);
                    break;
                case ReleaseToLoad:
                    this.titleText.setText(this.releaseText);
                    // Releasing turns the arrow back to 0 degrees, the opposite of the pulling
                    // rotation.
                    arrowView.animate().rotation(0);
                    break;
                case Refreshing:
                    this.titleText.setText(this.refreshingText);
                    arrowView.setVisibility(GONE);
                    break;
            }
        }
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // Theme colors pass through only in the FixedBehind style; in every other style they are
        // ignored.
        if (spinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(colors);
        }
    }
}
