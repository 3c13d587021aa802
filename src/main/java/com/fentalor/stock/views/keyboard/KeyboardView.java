/*
 * Root view of the keyboard dialog. It is a vertical column that owns its KeyboardManager and
 * shows, from top to bottom, a title bar, an extension area and the current keyboard page.
 * setupTitleView only creates the title and extension views. setupKeyboard adds them again with
 * each new page and then tells the field's callback that the keyboard is ready.
 */
package com.fentalor.stock.views.keyboard;

import app.util.UiUtil;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;

public class KeyboardView extends LinearLayout {

    private KeyboardManager keyboardManager;
    private TextView titleView;
    private LinearLayout extendLayout;

    public KeyboardView(Context context) {
        this(context, null);
    }



    public KeyboardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        keyboardManager = new KeyboardManager(this);

        setupTitleView(context);
    }

    /**
     * Builds the title and extension views without adding them, because setupKeyboard adds them on
     * every page change.
     */
    private void setupTitleView(Context context) {
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(context.getResources().getColor(R.color.dialogTextColor));
        titleView.setText(R.string.keyboard_title);
        // 5 dp converted to pixels, used for the padding on all four sides and for the gap before
        // any compound drawable.
        int pl = UiUtil.dp2px(5.0F);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(layoutParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pl, pl, pl, pl);
        titleView.setCompoundDrawablePadding(pl);
        titleView.setBackgroundColor(Color.parseColor("#FFEDEDED"));

        extendLayout = new LinearLayout(context);
        extendLayout.setOrientation(VERTICAL);
    }

    public LinearLayout getExtendLayout() {
        return extendLayout;
    }

    public KeyboardManager getKeyboardManager() {
        return keyboardManager;
    }

    /**
     * A null page dismisses the keyboard instead of showing an empty view. All children are
     * removed first because the reused title and extension views cannot be added to a parent
     * twice. The extension area is cleared on every switch, so content added through
     * getExtendLayout must be added again in onKeyboardReady, which runs only after the views are
     * in place.
     */
    public void setupKeyboard(KeyboardPage keyboardPage) {
        if (keyboardPage == null) {
            Keyboard.dismissCurrent();
            return;
        }

        setBackgroundColor(Color.parseColor("#CCCCCC"));
        removeAllViews();
        extendLayout.removeAllViews();
        addView(titleView);
        addView(extendLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(keyboardPage.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        keyboardManager.notifyKeyboardReady();
    }
}
