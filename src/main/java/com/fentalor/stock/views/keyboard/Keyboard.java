/*
 * Shows a custom keyboard as a bottom dialog in place of the system soft keyboard for bound
 * EditTexts. bind turns off the soft input and hooks click and focus events so that show() is
 * called. show() keeps a single static current dialog: if one is already showing it just retargets
 * it to the new field, and otherwise it builds a new dialog and posts message 1 on a main-thread
 * handler to display it. When a field loses focus, message 2 is posted 200 ms later and dismisses
 * the dialog only if the attached field still has no focus. An ON_STOP observer on the hosting
 * BaseActivity also dismisses it.
 */
package com.fentalor.stock.views.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.utils.log.Logger;

/**
 * 自定义键盘
 */
public class Keyboard extends Dialog {
    private static InputMethodManager inputMethodManager;
    /**
     * The one dialog that static calls act on. dismiss and dismissCurrent set it to null.
     */
    private static Keyboard currentKeyboard;

    static {
        inputMethodManager = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static LifecycleObserver dismissObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void dismiss() {
            dismissCurrent();
        }
    };

    /**
     * Handle for the last field passed to bind. setListener stores the callback as a view tag
     * under the same key that KeyboardManager reads, and a null target or handle stores nothing.
     */
    public static class KeyboardBinding {
        @Nullable
        private EditText target;

        public void setListener(@Nullable KeyboardManager.KeyboardManagerCallback handle) {
            if (target != null && handle != null) {
                target.setTag(R.drawable.shape_bg_inverse_feedback_checked, handle);
            }
        }

        private KeyboardBinding(@Nullable EditText target) {
            this.target = target;
        }
    }

    private static void onEditTextClick(EditText editText, View view) {
        Keyboard.show(editText);
    }

    private static void disableSoftInput(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }

    /**
     * The existing focus listener is read before it is replaced, so it keeps being called. A click
     * also shows the keyboard, because tapping a field that already has focus gives no focus
     * change.
     */
    private static void bindEditText(EditText editText) {
        disableSoftInput(editText);

        editText.setOnClickListener((view) -> onEditTextClick(editText, view));

        View.OnFocusChangeListener listener = editText.getOnFocusChangeListener();

        editText.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(listener, editText, view, hasFocus));
    }

    private static void onFocusChanged(View.OnFocusChangeListener listener, EditText editText, View view, boolean hasFocus) {
        if (listener != null) {
            listener.onFocusChange(view, hasFocus);
        }

        if (hasFocus) {
            Keyboard.show(editText);
        } else {
            // The dismiss check waits 200 ms, so when focus moves to another bound field, show()
            // can retarget the dialog first and message 2 then finds a focused field.
            Keyboard.handler.sendEmptyMessageDelayed(2, 200);
        }
    }

    // 返回的绑定对象作用于最后一个输入框
    public static KeyboardBinding bind(EditText... editTexts) {
        for (int i = 0; i < editTexts.length; i++) {
            EditText editText = editTexts[i];
            bindEditText(editText);
            if (i + 1 >= editTexts.length) {
                return new KeyboardBinding(editText);
            }
            View next = editTexts[i + 1];
            if (next.getId() > 0) {
                editText.setNextFocusForwardId(next.getId());
            }
        }

        return new KeyboardBinding(null);
    }

    private static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                if (Keyboard.currentKeyboard != null) {
                    try {
                        Keyboard.currentKeyboard.show();
                        // Hiding the soft input and re-registering the observer happen only when
                        // the context is a BaseActivity. The observer is removed before it is
                        // added so that it is never registered twice.
                        if (msg.obj instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity)msg.obj;
                            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                            activity.getLifecycle().removeObserver(dismissObserver);
                            activity.getLifecycle().addObserver(dismissObserver);
                        }
                    } catch (Exception e) {
                        Keyboard.currentKeyboard.dismiss();
                    }
                }
                return;
            }
            if (msg.what == 2) {
                try {
                    // A NullPointerException anywhere in the chain, such as a manager without a
                    // field, is treated as a reason to dismiss.
                    if (Keyboard.currentKeyboard != null && Keyboard.currentKeyboard.isShowing()) {
                        if (!Keyboard.currentKeyboard.keyboardView.getKeyboardManager().getEditText().hasFocus()) {
                            Keyboard.currentKeyboard.dismiss();
                        }
                    }
                } catch (NullPointerException e) {
                    dismissCurrent();
                }
                return;
            }
            super.dispatchMessage(msg);
        }
    };
    private KeyboardView keyboardView;

    public static void dismissCurrent() {
        if (currentKeyboard != null) {
            currentKeyboard.dismiss();
            currentKeyboard = null;
        }
    }

    /**
     * If a dialog is already showing, only its target field changes, which can also switch the
     * page. Otherwise any pending show message is dropped and a new dialog becomes current before
     * it is posted. The system keyboard is hidden at once through the field's window token.
     */
    public static void show(EditText editText) {
        if (Keyboard.currentKeyboard != null && Keyboard.currentKeyboard.isShowing()) {
            Keyboard.currentKeyboard.keyboardView.getKeyboardManager().attachEditText(editText);
            return;
        }

        handler.removeMessages(1);

        Keyboard keyboard = new Keyboard(editText.getContext());
        keyboard.keyboardView.getKeyboardManager().attachEditText(editText);


        Keyboard.currentKeyboard = keyboard;
        Message message = new Message();
        message.what = 1;
        message.obj = editText.getContext();
        Keyboard.handler.sendMessage(message);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private Keyboard(Context context) {
        super(context, R.style.input_dialog);
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // FLAG_NOT_FOCUSABLE keeps input focus on the activity's EditText while the keyboard
        // dialog is on screen.
        window.setGravity(Gravity.BOTTOM);

        keyboardView = new KeyboardView(context);
        setContentView(keyboardView);

        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setOnDismissListener(this::handleDismiss);
        setOnShowListener(this::handleShow);
    }

    private void handleDismiss(DialogInterface dialogInterface) {
        keyboardView.getKeyboardManager().notifyClosed();
    }

    private void handleShow(DialogInterface dialogInterface) {
        keyboardView.getKeyboardManager().notifyShown();
    }

    /**
     * Also dismisses a different dialog that is still current. Errors are logged, not thrown.
     * Afterwards it always cancels pending shows and clears the current dialog.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();

            if (currentKeyboard != null && currentKeyboard != this) {
                currentKeyboard.dismiss();
            }
        } catch (Exception e) {
            Logger.e("Keyboard", e);
        }

        handler.removeMessages(1);
        currentKeyboard = null;
    }

    /**
     * Pending show messages are cancelled so that a dismissed keyboard does not reappear.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeMessages(1);
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(1);
        dismiss();
    }
}
