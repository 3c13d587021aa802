/*
 * Builds a centred row of a spinner and a state label in code and acts as the header of the
 * SmartRefreshLayout pull-to-refresh layout. The layout reports each state through onStateChanged,
 * which sets the label and shows the spinner on Refreshing. onFinish hides the spinner, shows the
 * outcome and returns how long the result stays. The drag and animation callbacks are empty, so
 * the header does not follow the pull progress.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The app's pull-to-refresh header: a spinner while refreshing and a line of text for the pull,
 * release, refreshing and finished states.
 */
public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {

    /**
     * Returned from onFinish as the number of milliseconds the layout keeps the finished or failed
     * text in view.
     */
    private static final int FINISH_DELAY_MS = 500;

    private final ProgressBar progressView;
    private final TextView titleView;

    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    public CustomRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Dips to pixels: 12dp of padding is 36px at a density of 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressView = new ProgressBar(context);
        // The spinner is 20dp square, e.g. 60px at a density of 3.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(progressView, new LayoutParams(size, size));
        // Hidden until the Refreshing state shows it.
        progressView.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setText(R.string.core_refresh_pull);
        addView(titleView);
    }

    /** The size of the state line, in sp. */
    public void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // onStateChanged never hides the spinner, so without this it would still be showing on the
        // next pull.
        progressView.setVisibility(GONE);
        titleView.setText(success ? R.string.core_refresh_finish : R.string.core_refresh_failed);
        return FINISH_DELAY_MS;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // False keeps the layout from sending horizontal drag events; onHorizontalDrag is empty
        // anyway.
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                titleView.setText(R.string.core_refresh_pull);
                break;
            case ReleaseToRefresh:
                titleView.setText(R.string.core_refresh_release);
                break;
            case Refreshing:
                progressView.setVisibility(VISIBLE);
                titleView.setText(R.string.core_refresh_loading);
                break;
            // Other states leave the label as it was, so the finished or failed text stays until
            // the next pull sets the pull text.
            default:
                break;
        }
    }
}
