/*
 * Connects the keyboard dialog to its current EditText. It chooses the keyboard page from the
 * field's tag or input type and caches one page per type. It places that page in KeyboardView and
 * attaches the page to a shared EditTextInputHelper for input. Lifecycle events (shown, closed,
 * ready, done) go to a KeyboardManagerCallback stored as a tag on the field. The usual path is
 * Keyboard.show, then attachEditText, then switchKeyboard, then KeyboardView.setupKeyboard, then
 * page.attach.
 */
package com.fentalor.stock.views.keyboard;

import android.content.Context;
import android.text.InputType;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;

import app.keyboard.NumberKeyboardView;
import app.keyboard.SpecialKeyboardView;

public class KeyboardManager {
    private Context context;
    private KeyboardView keyboardView;
    /**
     * Starts at -1, which matches no style, so the first switchKeyboard always builds and installs
     * a page.
     */
    private int keyboardType = -1;
    private EditText editText;
    private SparseArray<KeyboardPage> pageCache;
    private EditTextInputHelper inputHelper = new EditTextInputHelper();

    private KeyboardPage currentPage = null;

    KeyboardManager(@NonNull KeyboardView keyboardView) {
        this.context = keyboardView.getContext();
        this.keyboardView = keyboardView;
        pageCache = new SparseArray<>(3);
    }

    // 2: 数字, 3: 数字密码, 4: 特殊键盘, 其余为文本
    @NonNull
    private KeyboardPage getOrCreatePage(int type) {
        KeyboardPage page = pageCache.get(type);
        if (page == null) {
            switch (type) {
                case 2:
                    page = new NumberKeyboardView(context, true);
                    break;
                case 3:
                    page = new NumberKeyboardView(context, true, true);
                    break;
                case 4:
                    page = new SpecialKeyboardView(context);
                    break;
                default:
                    page = new NumberKeyboardView(context, false);
                    break;
            }
            pageCache.append(type, page);
        }
        return page;
    }

    /**
     * Read from the field's tag under the same key that KeyboardBinding.setListener writes. A
     * field without this tag gets no notifications.
     */
    public interface KeyboardManagerCallback {
        void onShown();

        void onClose();

        void onDone();

        void onKeyboardReady(KeyboardView rootView);
    }

    public void dismissKeyboard() {
        Keyboard.dismissCurrent();
    }

    public boolean hasNextFocus() {
        // -1 is the default when no next field was linked by Keyboard.bind.
        return editText != null && editText.getNextFocusForwardId() != -1;
    }

    public void notifyShown() {
        if (editText != null) {
            Object callback = editText.getTag(R.drawable.shape_bg_inverse_feedback_checked);
            if (callback instanceof KeyboardManagerCallback) {
                ((KeyboardManagerCallback )callback).onShown();
            }
        }
    }

    public void notifyClosed() {
        if (editText != null) {
            Object callback = editText.getTag(R.drawable.shape_bg_inverse_feedback_checked);
            if (callback instanceof KeyboardManagerCallback) {
                ((KeyboardManagerCallback )callback).onClose();
            }
        }
    }

    public void notifyKeyboardReady() {
        if (editText != null) {
            Object callback = editText.getTag(R.drawable.shape_bg_inverse_feedback_checked);
            if (callback instanceof KeyboardManagerCallback) {
                ((KeyboardManagerCallback )callback).onKeyboardReady(keyboardView);
            }
        }
    }

    void attachEditText(@NonNull EditText editText) {
        this.editText = editText;
        inputHelper.setEditText(editText);

        // A style tag of 4 takes priority over the input type.
        Object keyboardStyle = editText.getTag(R.drawable.ic_pic_stock);
        if (keyboardStyle instanceof Integer && 4 == (Integer)keyboardStyle) {
            switchKeyboard(4);
            return;
        }
        int inputType = editText.getInputType();

        // Only the bare number class matches this check. For example, TYPE_CLASS_NUMBER |
        // TYPE_NUMBER_FLAG_DECIMAL is not equal to it, is not a password either, and ends up with
        // style 1.
        if (inputType == InputType.TYPE_CLASS_NUMBER) {
            switchKeyboard(2);
            return;
        }
        // Both the input class and the variation must be number password.
        if ((inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
            switchKeyboard(3);
            return;
        }

        switchKeyboard(1);
    }

    public void focusNext() {
        // Moving focus to the next field fires its focus listener from Keyboard.bind, which
        // retargets the keyboard to that field.
        if (hasNextFocus()) {
            (editText.getRootView().findViewById(editText.getNextFocusForwardId())).requestFocus();
        } else {
            Toast.makeText(editText.getContext(), "没有更多", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Calls onDone before the dialog closes, so the callback runs while the field is still
     * attached. Does nothing if no field is attached.
     */
    public void finish() {
        if (editText != null) {
            Object callback = editText.getTag(R.drawable.shape_bg_inverse_feedback_checked);
            if (callback instanceof KeyboardManagerCallback) {
                ((KeyboardManagerCallback )callback).onDone();
            }
            dismissKeyboard();
        }
    }

    /** The clear key empties the field being edited. */
    public void clearText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * For the same style, the current page is re-attached so that it picks up the new field
     * without being rebuilt. Otherwise the old page is detached, the new page is put into the
     * view, and only then is it attached.
     */
    public void switchKeyboard(int style) {
        if (keyboardType == style) {
            currentPage.attach(this, inputHelper);
            return;
        }

        KeyboardPage page = currentPage;
        if (currentPage != null) {
            currentPage.detach();
        }

        keyboardType = style;
        page = currentPage = getOrCreatePage(style);

        keyboardView.setupKeyboard(page);
        page.attach(this, inputHelper);
    }
}
