/*
 * Shortens a TextView to a set number of lines just before drawing, by cutting its text and adding
 * an ellipsis. The pre-draw listener is registered once per view and keeps running on every later
 * draw.
 */
package app.ui;

import android.graphics.RectF;
import android.widget.TextView;

import com.fentalor.stock.utils.MarketUtils;
import com.yx.basic.utils.log.Logger;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class TextViewUtils {
    private static Hashtable<String, Method> methodCache = new Hashtable();
    private static RectF tempRect = new RectF();

    // Cuts the text after the given line and appends an ellipsis; returns false while it had to cut.
    private static boolean ellipsizeText(TextView textView, int lines) {
        if (textView.getLineCount() > lines) {
            try {
                textView.setText(MarketUtils.toDisplayText(textView.getText().subSequence(0, textView.getLayout().getLineEnd(lines - 1) - 3) + "..."));
            } catch (Throwable e) {
                Logger.error("TextViewUtils", e);
                return true;
            }

            return false;
        } else {
            return true;
        }
    }

    public static void ellipsizeOnPreDraw(TextView textView, int lines) {
        // The tag keyed by the view's own id marks a view that already has the listener, so
        // repeated calls add no second one.
        if (textView.getTag(textView.getId()) == null) {
            textView.setTag(textView.getId(), "already");
            textView.getViewTreeObserver().addOnPreDrawListener(() -> {
                return ellipsizeText(textView, lines);
            });
        }
    }
}
