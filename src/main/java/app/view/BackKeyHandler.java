/*
 * Turns a back-key release into a click on a stored listener, passing the container as the clicked
 * view.
 */
package app.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class BackKeyHandler {

    private View.OnClickListener listener;

    private ViewGroup container;

    public BackKeyHandler(ViewGroup container, View.OnClickListener listener) {
        this.container = container;
        this.listener = listener;
    }


    /**
     * Returns null if the event is not a released back key, otherwise whether a listener handled it.
     */
    @Nullable
    public Boolean onBackKey(KeyEvent keyEvent) {
        // A null event or any other key returns null, so the caller can treat the event as not
        // handled here.
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_UP triggers the listener, so one press fires it once; the down event
            // returns null.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {

                if (listener != null) {
                    listener.onClick(container);
                    return true;
                } else {
                    return false;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
