/*
 * Builds a keypad page of five side-by-side columns. A leading column of four code keys (one
 * labelled from a string resource, then "1/2", "1/3" and "1/4") comes before three digit columns
 * that also hold 00 and clear. A last column holds the image key and specialButton. Text keys
 * insert their word through the input helper. Codes 101 to 204 act on the helper or keyboard
 * manager. Codes 205 to 208 are posted as CodeEvent on the shared Rx bus rather than handled here.
 */
package app.keyboard;

import app.util.UiUtil;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.keyboard.EditTextInputHelper;
import com.fentalor.stock.views.keyboard.KeyboardManager;
import com.fentalor.stock.views.keyboard.KeyboardPage;
import com.fentalor.stock.views.keyboard.imp.button.TextKeyboardButton;
import com.yx.basic.common.SingleManager;

import events.CodeEvent;
import keybutton.CodeKeyButton;

/**
 * 特殊键盘布局
 */
public class SpecialKeyboardView extends LinearLayout implements KeyboardPage, View.OnClickListener {

    /**
     * specialButton is built in the constructor and gets the manager in attach. The two listeners
     * stay null until attach and are set back to null by detach.
     */
    private keybutton.SpecialKeyButton specialButton;
    private KeyboardManager actionListener;
    private EditTextInputHelper wordListener;

    /**
     * specialButton must exist before buildRows, because the last column adds it.
     */
    public SpecialKeyboardView(Context context) {
        super(context);
        specialButton = new keybutton.SpecialKeyButton(context, this);
        buildRows(context);
    }

    private void buildRows(Context context) {
        setOrientation(HORIZONTAL);
        // Each of the five columns has zero width and weight 1, so each gets a fifth of the width.
        LayoutParams params = new LayoutParams(0, UiUtil.dp2px(200));//动态计算高度
        params.weight = 1;

        LayoutParams btnParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        btnParams.weight = 1;
        btnParams.setMargins(1, 1, 1, 1);

        // The leading column's four code keys change no text themselves. handleCode forwards their
        // codes as events.
        ViewGroup row = newRow(context, params);
        row.addView(new CodeKeyButton(context, 205, this).setLabel(ResourceUtils.getString(R.string.b9)).withBackground(R.drawable.p1b), btnParams);
        row.addView(new CodeKeyButton(context, 206, this).setLabel("1/2").withBackground(R.drawable.p1b), btnParams);
        row.addView(new CodeKeyButton(context, 207, this).setLabel("1/3").withBackground(R.drawable.p1b), btnParams);
        row.addView(new CodeKeyButton(context, 208, this).setLabel("1/4").withBackground(R.drawable.p1b), btnParams);

        row = newRow(context, params);
        row.addView(new TextKeyboardButton(context, "1", this), btnParams);
        row.addView(new TextKeyboardButton(context, "4", this), btnParams);
        row.addView(new TextKeyboardButton(context, "7", this), btnParams);
        row.addView(new TextKeyboardButton(context, "00", this), btnParams);

        row = newRow(context, params);
        row.addView(new TextKeyboardButton(context, "2", this), btnParams);
        row.addView(new TextKeyboardButton(context, "5", this), btnParams);
        row.addView(new TextKeyboardButton(context, "8", this), btnParams);
        row.addView(new TextKeyboardButton(context, "0", this), btnParams);

        row = newRow(context, params);
        row.addView(new TextKeyboardButton(context, "3", this), btnParams);
        row.addView(new TextKeyboardButton(context, "6", this), btnParams);
        row.addView(new TextKeyboardButton(context, "9", this), btnParams);
        // Code 202 clears the whole field through the manager rather than deleting one character.
        row.addView(new CodeKeyButton(context, 202, this).setIcon(getResources().getDrawable(R.drawable.puf)).withBackground(R.drawable.p1b), btnParams);

        // The last column holds only two keys, so by weight each takes half the column height,
        // twice the height of a digit key.
        row = newRow(context, params);
        View v = new keybutton.ImageKeyCell(context, this).setIcon(getResources().getDrawable(R.drawable.puy));
        v.setBackgroundResource(R.drawable.p1f);
        row.addView(v, btnParams);

        btnParams.setMargins(1, 1, 0, 0);
        row.addView(specialButton, btnParams);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * specialButton receives the manager directly. The other keys report back through onClick.
     */
    @Override
    public void attach(KeyboardManager callback, EditTextInputHelper listener) {
        this.actionListener = callback;
        this.wordListener = listener;
        specialButton.setKeyboardManager(callback);
    }

    @Override
    public void detach() {
        this.actionListener = null;
        this.wordListener = null;
    }

    /**
     * Dispatches on the clicked view's tag. A null tag or a tag of another type is ignored.
     * Requires attach to have run, since the listeners are null before attach and after detach.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof TextKeyboardButton) {
            wordListener.insertText(((TextKeyboardButton) tag).getWord());
        } else if (tag instanceof CodeKeyButton) {
            handleCode(((CodeKeyButton) tag).getCode());
        }
    }

    /**
     * 101 sends DEL, 201 switches to keyboard 0, 202 clears, and 203 moves focus on. 204 sends
     * ENTER before finishing. Codes 205 to 208 are posted unchanged on the bus, so a CodeEvent
     * subscriber decides their effect. Other codes are ignored.
     */
    private void handleCode(int code) {
        switch (code) {
            case 101:
                wordListener.sendKeyCode(KeyEvent.KEYCODE_DEL);
                break;
            case 201:
                actionListener.switchKeyboard(0);
                break;
            case 202:
                actionListener.clearText();
                break;
            case 203:
                actionListener.focusNext();
                break;
            case 204:
                wordListener.sendKeyCode(KeyEvent.KEYCODE_ENTER);
                actionListener.finish();
                break;
            case 205:
            case 206:
            case 207:
            case 208:
                SingleManager.getRxBus().post(new CodeEvent(code));
                break;
        }
    }

    /**
     * Returns a vertical LinearLayout that has already been added to this horizontal view, so each
     * call starts the next column from the left.
     */
    @NonNull
    private LinearLayout newRow(Context context, LayoutParams params) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(params);
        row.setOrientation(VERTICAL);
        this.addView(row);
        return row;
    }
}
