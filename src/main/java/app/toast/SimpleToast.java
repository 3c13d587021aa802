/*
 * Wraps a platform Toast whose view is the same inflated layout that CustomToast uses, with the
 * message text filled in. Timing and queueing are left to Toast itself, and the context passed to
 * the constructor is not kept.
 */
package app.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cni.sec.hk.R;

public class SimpleToast implements ToastView {
    private final Toast toast;

    private SimpleToast(Context context, Toast toast) {
        this.toast = toast;
    }


    /**
     * 创建系统Toast
     *
     * @param message 提示信息.
     */
    public static SimpleToast create(Context context, CharSequence message, int duration) {
        int layout = R.layout.p2h;
        Toast toast = new Toast(context);
        // The duration constant is passed straight to Toast, unlike CustomToast, which converts it
        // to milliseconds.
        toast.setDuration(duration);
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(R.id.lxr)).setText(message);
        toast.setView(view);
        // Attached after setView, using the same view and context pairing as CustomToast.
        Disposable.attach(view, new Disposable(context));
        return new SimpleToast(context, toast);
    }

    /**
     * 重设位置
     */
    @Override
    public ToastView setGravity(int gravity, int x, int y) {
        // Delegates directly, so it takes effect only if called before show.
        toast.setGravity(gravity, x, y);
        return this;
    }

    /**
     * 显示吐司
     */
    @Override
    public void show() {
        toast.show();
    }
}
