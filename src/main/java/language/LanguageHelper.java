package language;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Keeps a text view's text and hint as string resources so that they are read again in the
 * current language when the app language changes (the view's runAction calls updateLanguage).
 * A key is the name of a string resource; a key that names none is shown as it is.
 */
public class LanguageHelper {
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    private final TextView view;
    private int textRes;
    private int hintRes;

    private LanguageHelper(TextView view) {
        this.view = view;
    }

    public static LanguageHelper create(TextView view) {
        return new LanguageHelper(view);
    }

    /** Notes the string resources the layout gave for android:text and android:hint. */
    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        textRes = a.getResourceId(0, 0);
        hintRes = a.getResourceId(1, 0);
        a.recycle();
    }

    public void updateLanguage() {
        if (textRes != 0) {
            view.setText(textRes);
        }
        if (hintRes != 0) {
            view.setHint(hintRes);
        }
    }

    public void translateText(String key) {
        textRes = resolve(key);
        if (textRes != 0) {
            view.setText(textRes);
        } else {
            view.setText(key);
        }
    }

    public void translateHint(String key) {
        hintRes = resolve(key);
        if (hintRes != 0) {
            view.setHint(hintRes);
        } else {
            view.setHint(key);
        }
    }

    private int resolve(String key) {
        if (key == null || key.isEmpty()) {
            return 0;
        }
        return view.getResources().getIdentifier(key, "string", view.getContext().getPackageName());
    }
}
