/*
 * Implements the TipTools dialog commands by forwarding each call to DialogHelper. It adapts the
 * interface's listener and runnable types to the lambdas DialogHelper expects. List, confirm,
 * error, toast, loading and dismiss calls each map to one helper method, so this class keeps no
 * dialog state of its own.
 */
package app.entry;

import app.dialog.LoadingWindow;
import dialogs.DialogHelper;
import tip.TipTools;

import android.app.Activity;
import android.app.Dialog;

import com.cni.sec.hk.R;

import java.util.Arrays;

/**
 * 对话框命令提供者
 */

public class DialogProvider implements TipTools {


    @Override
    public Dialog showListDialog(Activity activity, CharSequence charSequence, CharSequence[] charSequences, int[] integers, ItemSelectListener itemSelectListener) {
        // Turns the label array into a list and wraps the listener, so a null listener just
        // ignores selections; the true flag and the title go to DialogHelper unchanged.
        return DialogHelper.showList(activity, Arrays.asList(charSequences), (materialDialog, vw, i, charSequence1) -> {
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(materialDialog, vw, i, charSequence1);
            }
        }, true, charSequence);
    }

    @Override
    public Dialog showConfirmDialog(Activity activity, CharSequence title, CharSequence alert, CharSequence okText, ActionRunnable okAction, CharSequence cancelText, ActionRunnable cancelAction, boolean cancelable) {
        // Each non-null ActionRunnable is wrapped in a lambda that calls run; a null action stays
        // null, so DialogHelper gets no handler for that button.
        return DialogHelper.showDialog(activity, title, alert, okText, okAction == null ? null : () -> okAction.run(), cancelText, cancelAction != null ? () -> cancelAction.run() : null, cancelable);
    }

    @Override
    public void showError(String alert) {
        DialogHelper.showErrorMessage(alert);
    }

    @Override
    public void dismiss() {
        DialogHelper.dismissLoading();
    }

    @Override
    public void showToast(String msg) {
        DialogHelper.showToast(msg);
    }

    @Override
    public void showLoadingWithTimeout(Activity activity, CharSequence charSequence, long timeout) {
        // 超时时间不大于0时不设置超时配置
        DialogHelper.showBottomSheetWithTitle(activity, charSequence == null ? activity.getString(R.string.loading_tip) : charSequence,
            timeout > 0 ? new LoadingWindow.LoadingConfig() {
                @Override
                public void setActivity(Activity activity) {

                }

                @Override
                public LoadingWindow.TimeoutListener getTimeoutListener() {
                    return null;
                }

                @Override
                public long getTimeoutMillis() {
                    // The timeout is passed through unchanged, so 5000 gives a 5000 ms limit; 0 or
                    // a negative value never reaches here because no config is built.
                    return timeout;
                }
            } : null);
    }

}
