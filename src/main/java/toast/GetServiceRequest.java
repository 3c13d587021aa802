package toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import app.toast.CustomToast;
import app.toast.SimpleToast;
import app.toast.ToastView;

/**
 * Shows the app's toasts. Must be called on the main thread.
 */
public final class GetServiceRequest {

    private GetServiceRequest() {
    }

    /**
     * @param isLong  long rather than short duration
     * @param onTop   drawn in its own window over the app (one at a time) rather than as a system toast
     * @param centred 1 places the toast in the middle of the screen, 0 at the bottom
     * @param yOffset vertical offset from that place, in pixels
     */
    public static void show(Context context, CharSequence message, boolean isLong, boolean onTop, int centred, int yOffset) {
        int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        ToastView toast = onTop ? CustomToast.create(context, message, duration) : SimpleToast.create(context, message, duration);
        if (centred == 1) {
            toast.setGravity(Gravity.CENTER, 0, yOffset);
        } else if (yOffset != 0) {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        }
        toast.show();
    }
}
