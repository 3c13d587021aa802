package keybutton;

import android.content.Context;
import android.view.View;

import com.cni.sec.hk.R;
import com.fentalor.stock.views.keyboard.KeyboardManager;

/**
 * The action key of a keyboard page: "next" (code 203) while the field being edited has a next
 * field to move to, "done" (code 204) otherwise. It is set again each time the page is attached
 * to a field.
 */
public class SpecialKeyButton extends CodeKeyButton {

    public SpecialKeyButton(Context context, View.OnClickListener listener) {
        super(context, 204, listener);
        setText(R.string.keyboard_done);
    }

    public void setKeyboardManager(KeyboardManager manager) {
        boolean next = manager != null && manager.hasNextFocus();
        setCode(next ? 203 : 204);
        setText(next ? R.string.keyboard_next : R.string.keyboard_done);
    }
}
