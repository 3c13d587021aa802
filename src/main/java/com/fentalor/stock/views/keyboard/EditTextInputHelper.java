/*
 * Edits the EditText that the custom keyboard is attached to. Text is inserted at the cursor or
 * replaces the selection, and key codes are sent as a down and up event pair. KeyboardManager sets
 * the target each time it attaches a field.
 */
package com.fentalor.stock.views.keyboard;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextInputHelper {

    private EditText editText;

    EditTextInputHelper() {

    }

    void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * setEditText must have been called before this, because the field is used without a null
     * check. A selection of -1 means there is no cursor, so the text is appended. A non-empty
     * selection is replaced, and otherwise the text is inserted at the cursor.
     */
    public void insertText(CharSequence insertedText) {
        Editable editable = editText.getEditableText();
        if (null == editable) {
            editText.setText(insertedText);
        } else {
            int selectionStart = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();
            if (selectionStart == -1 || selectionEnd == -1) {
                editable.append(insertedText);
            } else if (selectionEnd != selectionStart) {
                editable.replace(selectionStart, selectionEnd, insertedText);
            } else {
                editText.getEditableText().insert(selectionStart, insertedText);
            }
        }
    }

    /**
     * Does nothing until a field is set. Sending both the down and up events lets the field handle
     * a complete key press.
     */
    public void sendKeyCode(int keyCode) {
        if (null != editText) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }
}
