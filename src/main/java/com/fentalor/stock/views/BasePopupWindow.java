package com.fentalor.stock.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the app's popups: full width, focusable, closed by an outside tap or back. Subclasses
 * may dim their host activity in initWindowAttributes; a dismissal gives the host its window back.
 */
public class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private final Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setOnDismissListener(this);
    }

    protected void initAnimationStyle() {
    }

    protected void initWindowAttributes() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDismiss() {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }
    }
}
