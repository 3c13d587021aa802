package com.fentalor.stock.views.state;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.fentalor.stock.R;

/**
 * Wraps a content view and shows one state at a time: content, loading, empty, error, timeout or
 * no network. The error states have a reload button that calls the OnReloadListener.
 */
public class StateLayout extends FrameLayout {

    public enum StateStyle { LIGHT, DARK }

    public interface OnReloadListener {
        void onReload();
    }

    private View loadingView;
    private View emptyView;
    private View errorView;
    private int stateHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    @StringRes
    private int errorText = R.string.core_state_error;
    @StringRes
    private int timeoutText = R.string.core_state_timeout;
    private OnReloadListener onReloadListener;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private View stateView(int layout) {
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        view.getLayoutParams().height = stateHeight;
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public View getEmptyView() {
        if (emptyView == null) {
            emptyView = stateView(R.layout.view_state_empty);
        }
        return emptyView;
    }

    public TextView getEmptyTextView() {
        return getEmptyView().findViewById(R.id.tv_empty);
    }

    private View getErrorView() {
        if (errorView == null) {
            errorView = stateView(R.layout.view_state_error);
            errorView.findViewById(R.id.btn_state_reload).setOnClickListener(v -> {
                if (onReloadListener != null) {
                    onReloadListener.onReload();
                }
            });
        }
        return errorView;
    }

    private View getLoadingView() {
        if (loadingView == null) {
            loadingView = stateView(R.layout.view_state_loading);
        }
        return loadingView;
    }

    /**
     * Shows only the given state view, or only the content children when it is null.
     */
    private void show(@Nullable View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView || child == errorView;
            child.setVisibility(state == null ? (isState ? GONE : VISIBLE) : (child == state ? VISIBLE : GONE));
        }
    }

    private void showError(@StringRes int text) {
        View view = getErrorView();
        ((TextView) view.findViewById(R.id.tv_state_error)).setText(text);
        show(view);
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(getLoadingView());
    }

    public void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == VISIBLE) {
            showContent();
        }
    }

    /** The error state's reload button. */
    public TextView getErrorRefreshView() {
        return getErrorView().findViewById(R.id.btn_state_reload);
    }

    /** The timeout state's reload button: the timeout shows in the error view. */
    public TextView getTimeoutRefreshView() {
        return getErrorRefreshView();
    }

    /** True makes the state views fill the layout, false fits them to their content. */
    public void setFillViewport(boolean fill) {
        setStateHeight(fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The error view telling that a quote permission is missing; its button calls the reload listener. */
    public void showPermission() {
        showError(R.string.state_no_quote_permission);
    }

    public void showEmpty() {
        show(getEmptyView());
    }

    public void showError() {
        showError(errorText);
    }

    public void showTimeout() {
        showError(timeoutText);
    }

    public void setErrorText(@StringRes int resId) {
        errorText = resId;
    }

    public void setTimeoutText(@StringRes int resId) {
        timeoutText = resId;
    }

    /** The picture of the error and timeout states. */
    public void setErrorSrc(@DrawableRes int resId) {
        ((ImageView) getErrorView().findViewById(R.id.iv_state_error)).setImageResource(resId);
    }

    /**
     * Shows the given view as the empty state in place of the default one.
     */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        addView(view, new LayoutParams(params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT, stateHeight));
        view.setVisibility(GONE);
        emptyView = view;
    }

    public void showNoNetwork() {
        showError(R.string.core_state_no_network);
    }

    public void showNetworkError() {
        showNoNetwork();
    }

    public void setEmptyText(CharSequence text) {
        getEmptyTextView().setText(text);
    }

    public void setEmptyText(@StringRes int resId) {
        getEmptyTextView().setText(resId);
    }

    public void setEmptySrc(@DrawableRes int resId) {
        ((ImageView) getEmptyView().findViewById(R.id.iv_empty)).setImageResource(resId);
    }

    /**
     * Height of the state views in pixels (or a LayoutParams constant).
     */
    public void setStateHeight(int height) {
        stateHeight = height;
        for (View view : new View[]{loadingView, emptyView, errorView}) {
            if (view != null) {
                view.getLayoutParams().height = height;
                view.requestLayout();
            }
        }
    }

    /**
     * LIGHT draws the state texts dark on a light page, DARK the reverse.
     */
    public void setStateStyle(StateStyle style) {
        int color = style == StateStyle.LIGHT ? Color.DKGRAY : Color.LTGRAY;
        getEmptyTextView().setTextColor(color);
        ((TextView) getErrorView().findViewById(R.id.tv_state_error)).setTextColor(color);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }
}
