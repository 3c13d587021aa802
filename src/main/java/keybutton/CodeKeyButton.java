package keybutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A key that sends a code (delete, clear, next, done ...) to the keyboard page. The key is its own
 * tag, which is how the page's click handler reads the code.
 */
public class CodeKeyButton extends AppCompatTextView {

    private int code;

    public CodeKeyButton(Context context, int code, View.OnClickListener listener) {
        super(context);
        this.code = code;
        setGravity(Gravity.CENTER);
        setTag(this);
        setOnClickListener(listener);
    }

    public int getCode() {
        return code;
    }

    protected void setCode(int code) {
        this.code = code;
    }

    public CodeKeyButton setIcon(Drawable icon) {
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        return this;
    }

    public CodeKeyButton setLabel(String label) {
        setText(label);
        return this;
    }

    public CodeKeyButton withBackground(int backgroundRes) {
        setBackgroundResource(backgroundRes);
        return this;
    }
}
