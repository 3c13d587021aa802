package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

/**
 * The password row of the trade dialogs: an {@link AuthInputView} that can take the focus and open
 * the keyboard.
 */
public class DialogAuthInputView extends AuthInputView {

    public DialogAuthInputView(Context context) {
        this(context, null);
    }

    public DialogAuthInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void focus() {
        getEditText().requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(getEditText(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
