/*
 * Shows a modal loading dialog whose custom layout holds a spinning view and a text label. The
 * static showLoading and dismissLoading pair keeps the window they last opened in one static field
 * and swaps it under the class lock. setTimeout, or setConfig through it, posts timeoutRunnable on
 * a shared handler; when it fires it dismisses the current window and then calls the timeout
 * listener. Every dismissal goes through onDialogDismiss, which removes the pending runnable and
 * clears the listener.
 */
package app.dialog;

import app.quote.dialog.CommonDialog;
import app.util.UiUtil;
import dialogs.DialogHelper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.cni.sec.hk.R;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;

/**
 * 使用 MaterialDialog 实现的加载弹窗
 */
public class LoadingWindow {
    /**
     * Window last opened by showLoading; showLoading and dismissLoading are synchronized on the
     * class, so they read and replace it one call at a time.
     */
    private static LoadingWindow instance;

    private com.afollestad.materialdialogs.MaterialDialog dialog;
    /**
     * Rotates the R.id.por view from 0 to 360 degrees once a second at a steady rate, forever;
     * show starts it and hide cancels it, so it only runs while the dialog is up.
     */
    private ValueAnimator animator;
    private DismissListener dismissListener;
    private TimeoutListener timeoutListener;

    /**
     * Builds the dialog but does not show it, so callers use showLoading or show; the window is
     * fixed at 100dp wide and wraps its content in height.
     */
    public LoadingWindow(Activity activity, CharSequence text, boolean showProgress) {

        this.dialog = DialogHelper.newMaterialBuilder(activity, showProgress)
                .customView(R.layout.un, false)
                .dismissListener(dialog -> onDialogDismiss(dialog))
                .build();
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.width = UiUtil.dp2px(100.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        animator = ObjectAnimator.ofFloat(dialog.getCustomView().findViewById(R.id.por), "rotation", 0, 360);
        animator.setDuration(1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        TextView textView = dialog.getCustomView().findViewById(R.id.pox);
        textView.setText(text);
    }

    /**
     * Hides the previous window before replacing it, so the old dialog is not left on screen with
     * no reference to dismiss it; the returned window lets callers chain setTimeout or setConfig.
     */
    public static synchronized LoadingWindow showLoading(Activity activity,
                                                         CharSequence text,
                                                         boolean showProgress) {

        if (instance != null) {
            instance.hide();
        }

        instance = new LoadingWindow(activity, text, showProgress);
        instance.show();

        return instance;
    }

    public synchronized static void dismissLoading() {
        if (instance != null) {
            instance.hide();
            instance = null;
        }
    }

    /**
     * Runs on every dismissal, whether from hide, a timeout or the user, so a stale runnable
     * cannot later dismiss a newer window or call this window's listener.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        SingleManager.getHandlerTools().handler.removeCallbacks(timeoutRunnable);
        timeoutListener = null;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * The delay counts from this call, not from show; a second call such as setTimeout(5000, a)
     * then setTimeout(15000, b) removes the first post, leaving only b after 15 s.
     */
    public LoadingWindow setTimeout(long timeout, TimeoutListener timeoutListener) {
        if (this.timeoutListener != null) {
            SingleManager.getHandlerTools().handler.removeCallbacks(timeoutRunnable);
        }
        this.timeoutListener = timeoutListener;
        SingleManager.getHandlerTools().handler.postDelayed(timeoutRunnable, timeout);
        return this;
    }

    /**
     * Does nothing when already showing; exceptions from the animator or the dialog are logged
     * instead of thrown.
     */
    void show() {
        if (!dialog.isShowing()) {
            try {
                if (animator != null) {
                    animator.start();
                }
                dialog.show();
            } catch (Exception e) {
                Logger.e("LoadingWindow", e);
            }
        }
    }

    void hide() {
        if (dialog.isShowing()) {
            try {
                if (animator != null) {
                    animator.cancel();
                }
                dialog.dismiss();
            } catch (Exception e) {
                Logger.e("LoadingWindow", e);
            }
        }
    }

    /**
     * setConfig reads only the timeout and the listener; setActivity is not called in this class.
     */
    public interface LoadingConfig {

        long getTimeoutMillis();

        void setActivity(Activity activity);

        TimeoutListener getTimeoutListener();
    }

    /**
     * Fifteen-second timeout whose listener shows an error message; the stored activity is not
     * read here.
     */
    public static class DefaultConfig implements LoadingConfig {

        private long timeoutMillis = 15 * 1000L;
        private Activity activity;

        @Override
        public long getTimeoutMillis() {
            return timeoutMillis;
        }

        @Override
        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public TimeoutListener getTimeoutListener() {
            return DefaultConfig::showTimeoutToast;
        }

        private static void showTimeoutToast() {
            DialogHelper.showErrorMessage("请求超时，请稍后重试!");
        }
    }

    public LoadingWindow setConfig(LoadingConfig config) {
        return setTimeout(config.getTimeoutMillis(), config.getTimeoutListener());
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface TimeoutListener {
        void onTimeout();
    }

    /**
     * One runnable per window, so removeCallbacks cancels only this window's post; dismissLoading
     * closes the static current window, which may be a different object.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
            if (timeoutListener != null) {
                timeoutListener.onTimeout();
            }
        }
    };
}
