/*
 * Shows a toast-styled view by adding it directly to the WindowManager, and removes it when a
 * delayed handler message fires. The static currentToast and handler are shared across instances,
 * so only one such view is on screen at a time. Calling show while one is displayed restarts its
 * timer and rewrites the displayed text instead of adding another view. dismiss clears the shared
 * state, so the next instance inflates its view and builds its layout params afresh.
 */
package app.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cni.sec.hk.R;
import com.yx.basic.utils.log.Logger;

/**
 * 自定义的Toast
 */
public class CustomToast implements ToastView {

    private static Handler handler;//用于在一定时间后取消显示Toast
    private static Toast currentToast;//当前正在显示的吐司
    private Toast toast;//要显示的吐司
    private WindowManager windowManager;//用于将吐司显示在当前windows
    private LayoutParams params;//当前Toast的配置
    private Long duration;//当前Toast显示多久
    private CharSequence message;//当前Toast的内容

    private CustomToast(@NonNull Context context, @NonNull CharSequence message, int duration) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.message = message;//Toast的内容，用于后续显示时重新绘制Toast
        // Toast.LENGTH_LONG maps to 3500 ms, and any other value, including LENGTH_SHORT, maps to
        // 2000 ms.
        this.duration = duration == Toast.LENGTH_LONG ? 3500L : 2000L;//参照系统Toast指定显示时间
        //未显示吐司前或者此吐司已经被取消时初始化配置
        if (currentToast == null) {
            // When a toast is already showing, toast and params stay null on this instance; show
            // then only updates the displayed view, and setGravity skips params.
            toast = new Toast(context);
            View mView = LayoutInflater.from(context).inflate(R.layout.p2h, null);
            TextView tv = mView.findViewById(R.id.lxr);
            tv.setText(message);
            Disposable.attach(mView, new Disposable(context));
            toast.setView(mView);
            params = new LayoutParams();
            params.height = LayoutParams.WRAP_CONTENT;//根据吐司的内容自适应高度
            params.width = LayoutParams.WRAP_CONTENT;//根据吐司的内容自适应宽度
            params.format = PixelFormat.TRANSLUCENT;
            params.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            params.windowAnimations = android.R.style.Animation_Toast;//指定显示动画
            params.setTitle("CustomerToast");
            params.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            // With bottom gravity, this offsets the view 200 pixels up from the bottom edge.
            params.y = 200;
        }

        if (null == handler) {
            // Bound to the constructing thread's Looper, so construction must happen on a thread
            // that has one; each delayed message calls dismiss.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    dismiss();
                }
            };
        }
    }

    /**
     * 生成吐司实例
     *
     * @param context  用于获取WindowManager
     * @param message  显示的消息
     * @param duration 如果是短期则传入Toast.LENGTH_SHORT，反之则传入Toast.LENGTH_LONG
     */
    public static CustomToast create(Context context, CharSequence message, int duration) {
        return new CustomToast(context, message, duration);
    }

    /**
     * 取消当前显示的Toast
     */
    public void dismiss() {
        if (null != currentToast) {
            try {
                windowManager.removeView(currentToast.getView());//取消显示吐司
            } catch (IllegalArgumentException e) {
                //视图未添加到窗口时忽略
            }
            currentToast.cancel();//去除自定义吐司
            // Only this instance's toast is cleared; nulling the static handler forces the next
            // constructor to create a fresh one.
            toast = null;
            currentToast = null;
            handler = null;
        }
    }

    /**
     * 重设位置
     */
    @Override
    public ToastView setGravity(int gravity, int x, int y) {
        //已经显示出来的情况，设置位置不会有效果
        if (currentToast == null) {
            params.gravity = gravity;
            params.x = x;
            params.y = y;
        }
        return this;
    }

    /**
     * 显示吐司
     */
    @Override
    public void show() {
        try {
            //首次显示时把吐司视图添加到窗口
            if (currentToast == null) {
                // The first show marks this instance's toast as the shared current one before
                // adding its view to the window.
                currentToast = toast;
                windowManager.addView(currentToast.getView(), params);
            }
            //已在显示时重新计时
            else {
                // Removes the pending dismissal, which uses what = -1, so the finally block below
                // starts a full new interval.
                handler.removeMessages(-1);
                //更新本Toast的内容，因为Toast的内容可能变了
                setMessage(message);
            }
        } catch (Throwable e) {
            Logger.e("CustomerToast", "show", e);
        } finally {
            // Runs in finally, so a dismissal is scheduled even when adding the view throws.
            handler.sendEmptyMessageDelayed(-1, duration);
        }
    }

    /**
     * 设置本Toast的内容
     *
     */
    public ToastView setMessage(CharSequence message) {
        ((TextView) currentToast.getView().findViewById(R.id.lxr)).setText(message);
        // Writes to the shared currentToast's view rather than this instance's toast, so it is
        // only usable while a toast is displayed.
        return this;
    }
}
