/*
 * Lays an EditText that shows no cursor, background or text under a row of six equal cells. Each
 * edit runs onInput, which redraws the cells from the text length and reports to the listener. A
 * tap on the row focuses the EditText and raises the keyboard. The clear and focus methods all end
 * in clearPassword or showKeyboard, and the digits are read back from the EditText.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;

/**
 * A six-cell numeric password field: a hidden EditText takes the digits and each cell shows a dot
 * for a typed digit. The cell at the cursor takes the focus background, the others the normal one.
 */
public class GridPasswordView extends FrameLayout {

    /**
     * Also the cap of the length filter, so the text never grows past the point where
     * onInputComplete fires.
     */
    private static final int LENGTH = 6;
    private static final String DOT = "\u25CF";

    /**
     * onPasswordChanged runs on every change, onInputComplete once all six digits are typed.
     */
    public interface OnPasswordChangedListener {
        default void onPasswordChanged(String password) {
        }

        default void onInputComplete(String password) {
        }
    }

    private final EditText input;
    private final TextView[] cells = new TextView[LENGTH];
    // the dialogs' cells until a caller sets others, so that each cell shows
    private int focusBg = R.drawable.dialog_password_focus_bg;
    /**
     * A value of 0 for either background is skipped in updateCells, leaving the cell's current
     * background.
     */
    private int normalBg = R.drawable.dialog_password_normal_bg;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        // The numeric password type asks for a number keyboard, and text colour 0 is transparent,
        // so only the dots in the cells show what was typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter also applies to setText, so setPassword with more than six characters keeps
        // only the first six.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setCursorVisible(false);
        input.setBackground(null);
        input.setTextColor(0);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            row.addView(cells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The row is added after the EditText and lies over it, so taps land on the row and are
        // passed on here.
        row.setOnClickListener(v -> showKeyboard());
        // Gives the cells their backgrounds before any input, with the first cell focused.
        updateCells(0);
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onInput(s.toString());
            }
        });
    }

    private void onInput(String password) {
        updateCells(password.length());
        // Without a listener the cells still update.
        if (listener != null) {
            listener.onPasswordChanged(password);
            // Fires on each change that leaves six digits, including one made through setPassword.
            if (password.length() == LENGTH) {
                listener.onInputComplete(password);
            }
        }
    }

    private void updateCells(int length) {
        for (int i = 0; i < LENGTH; i++) {
            cells[i].setText(i < length ? DOT : "");
            // The focused cell sits at the text length, capped at the last cell: two digits focus
            // cell 2, and six digits keep cell 5 focused.
            int bg = i == Math.min(length, LENGTH - 1) ? focusBg : normalBg;
            if (bg != 0) {
                cells[i].setBackgroundResource(bg);
            }
        }
    }

    public void setFocusBg(@DrawableRes int resId) {
        focusBg = resId;
        // Redraws at the current length, so the new background shows at once.
        updateCells(input.length());
    }

    public void setNormalBg(@DrawableRes int resId) {
        normalBg = resId;
        updateCells(input.length());
    }

    /** Colour (a colour resource) of the dots in the cells. */
    public void setTextColor(@ColorRes int colorRes) {
        for (TextView cell : cells) {
            cell.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    public void clearPassword() {
        // The watcher sees the empty text, so the cells clear and the listener gets "".
        input.setText("");
    }

    public void clearInput() {
        clearPassword();
    }

    public void clear() {
        clearPassword();
    }

    public void reset() {
        clearPassword();
    }

    /** Fills the cells, e.g. with a captcha that arrived by itself. */
    public void setPassword(String password) {
        // Goes through the filter and the watcher like typed digits, so cells and listener update
        // the same way.
        input.setText(password);
    }

    public void clearAndFocus() {
        clearPassword();
        showKeyboard();
    }

    public void focusInput() {
        showKeyboard();
    }

    public void showKeyboard() {
        // The EditText takes the focus before the keyboard is asked for, because the keyboard
        // opens for the view it is given.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
