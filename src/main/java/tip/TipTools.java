package tip;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The dialogs and toasts the base layer asks the app for; the app puts its implementation in
 * {@code SingleManager.putTipTools}.
 */
public interface TipTools {

    Dialog showListDialog(Activity activity, CharSequence title, CharSequence[] items, int[] dividerSize, ItemSelectListener listener);

    Dialog showConfirmDialog(Activity activity, CharSequence title, CharSequence alert, CharSequence okText, ActionRunnable okAction, CharSequence cancelText, ActionRunnable cancelAction, boolean cancelable);

    void showError(String alert);

    void dismiss();

    void showToast(String msg);

    void showLoadingWithTimeout(Activity activity, CharSequence text, long timeout);

    /** The form callers use for {@link #showConfirmDialog}. */
    default Dialog showDialog(Activity activity, CharSequence title, CharSequence alert, CharSequence okText, ActionRunnable okAction, CharSequence cancelText, ActionRunnable cancelAction, boolean cancelable) {
        return showConfirmDialog(activity, title, alert, okText, okAction, cancelText, cancelAction, cancelable);
    }

    /** The form callers use for {@link #showToast}. */
    default void showTip(String msg) {
        showToast(msg);
    }

    interface ItemSelectListener {
        void onItemSelected(Dialog dialog, View view, int which, CharSequence text);
    }

    interface ActionRunnable {
        void run();
    }
}
