package com.fentalor.stock.utils;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

public class InputViewUtils {

    /**
     * Masks the input, or shows it again when it is masked; the toggle is selected while the
     * input shows. The cursor stays at the end.
     */
    public static void toggleVisibility(EditText editText, ImageView toggle) {
        boolean show = editText.getTransformationMethod() instanceof PasswordTransformationMethod;
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        toggle.setSelected(show);
        editText.setSelection(editText.length());
    }
}
