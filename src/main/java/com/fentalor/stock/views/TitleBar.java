package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import skin.support.SkinCompatManager;
import skin.support.widget.SkinCompatSupportable;
/**
 * The screen's title row: back button (finishes the activity unless a listener is set), an optional
 * view beside it, the centred title (android:title in the layout, or set by the screen) and two
 * right-hand views, and a no-network tip below.
 */
public class TitleBar extends LinearLayout implements SkinCompatSupportable {

    private final View titleBarLayout;
    private final TextView leftView;
    private final ImageView leftImageView;
    private final TextView leftRightView;
    private final TextView titleView;
    private final ImageView titleRightImageView;
    private final TextView rightLeftView;
    private final TextView rightView;
    private final View networkTipView;
    private NotificationBar notificationBar;
    @DrawableRes
    private int rightImgResId;
    private Drawable backDrawable;
    private Drawable rightDrawable;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        titleBarLayout = findViewById(R.id.title_bar_layout);
        leftView = findViewById(R.id.title_bar_left);
        leftImageView = findViewById(R.id.title_bar_left_image);
        leftRightView = findViewById(R.id.title_bar_left_right);
        titleView = findViewById(R.id.title_bar_title);
        titleRightImageView = findViewById(R.id.title_bar_title_right_image);
        rightLeftView = findViewById(R.id.title_bar_right_left);
        rightView = findViewById(R.id.title_bar_right);
        networkTipView = findViewById(R.id.title_bar_network_tip);
        // The title and the right view's word a layout gives (android:title, android:text).
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.title});
        titleView.setText(a.getText(1));
        rightView.setText(a.getText(0));
        a.recycle();
        leftView.setOnClickListener(v -> {
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).finish();
            }
        });
        backDrawable = leftView.getCompoundDrawablesRelative()[0];
        applySkin();
        // its icons follow each skin switch (the manager holds its observers weakly)
        SkinCompatManager.getInstance().addObserver(this);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Shows the right view as an icon.
     */
    public void setRightImg(@DrawableRes int resId) {
        rightView.setVisibility(VISIBLE);
        rightView.setText(null);
        rightImgResId = resId;
        rightDrawable = ResourceUtils.getDrawable(getContext(), resId);
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(rightDrawable, null, null, null);
    }

    /**
     * The back arrow and the right view's icon from the loaded skin (its drawables of the same names, light on the
     * night skin's dark bar); an icon the screen has put in their place since stays.
     */
    @Override
    public void applySkin() {
        backDrawable = applySkin(leftView, R.drawable.core_ic_back, backDrawable);
        if (rightImgResId != 0) {
            rightDrawable = applySkin(rightView, rightImgResId, rightDrawable);
        }
    }

    private Drawable applySkin(TextView view, @DrawableRes int resId, Drawable shown) {
        Drawable[] drawables = view.getCompoundDrawablesRelative();
        if (drawables[0] != shown) {
            return shown;
        }
        Drawable drawable = ResourceUtils.getDrawable(getContext(), resId);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
        return drawable;
    }

    /**
     * Shows the view left of the right view as an icon.
     */
    public void setRightLeftImg(@DrawableRes int resId) {
        rightLeftView.setVisibility(VISIBLE);
        rightLeftView.setText(null);
        rightLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setBackgroundColorResId(@ColorRes int colorRes) {
        titleBarLayout.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setRightIvTextColorResId(@ColorRes int colorRes) {
        rightView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setLeftViewOnClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightViewOnClickListener(OnClickListener listener) {
        rightView.setVisibility(VISIBLE);
        rightView.setOnClickListener(listener);
    }

    /**
     * Shows the no-network tip under the title row.
     */
    public void showNoNetworkTip() {
        networkTipView.setVisibility(VISIBLE);
    }

    public void hideNoNetworkTip() {
        networkTipView.setVisibility(GONE);
    }

    public void showNetworkTip() {
        showNoNetworkTip();
    }

    public void hideNetworkTip() {
        hideNoNetworkTip();
    }

    /** The notice strip under the bar, made on first use. */
    public NotificationBar getNotificationBar() {
        if (notificationBar == null) {
            notificationBar = new NotificationBar(getContext(), null);
            addView(notificationBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return notificationBar;
    }

    public View getTitleBarLayout() {
        return titleBarLayout;
    }

    public TextView getLeftView() {
        return leftView;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public TextView getLeftRightView() {
        return leftRightView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getTitleRightImageView() {
        return titleRightImageView;
    }

    public TextView getRightLeftView() {
        return rightLeftView;
    }

    public TextView getRightView() {
        return rightView;
    }
}
