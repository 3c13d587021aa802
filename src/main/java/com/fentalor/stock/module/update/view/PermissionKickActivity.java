/*
 * Shows a prompt that asks the user to choose between real-time and delayed quotes, and that
 * cannot be dismissed. launch opens it only when at least one of four quote-permission checks
 * passes, and starts it as a new task carrying the message extra. initBaseView shows that message
 * and wires the two buttons. Either button refreshes user info with a loading indicator, passing
 * true for real-time and false for delay. The activity finishes from the refresh's callback. The
 * delay button first posts a DelayQuoteEvent on the RxBus. Back presses and outside touches are
 * ignored, so one of the buttons must be used.
 */
package com.fentalor.stock.module.update.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import event.DelayQuoteEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;

public class PermissionKickActivity extends BaseActivity {

    /**
     * Intent extra key shared by launch, which writes the message, and initBaseView, which reads
     * it.
     */
    public static String extraMsgKey = "EXTRA_MSG";

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_out;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        TextView msgText = findViewById(R.id.tv_msg);
        TextView realButton = findViewById(R.id.btn_real_time);
        TextView delayButton = findViewById(R.id.btn_delay);
        msgText.setText(getIntent().getStringExtra(extraMsgKey));
        realButton.setOnClickListener(this::onRealTimeClick);
        delayButton.setOnClickListener(this::onDelayClick);
    }

    @Override
    public void onBackPressed() {
        // 强制必须选择一项
    }

    private void onDelayClick(View view) {
        SingleManager.getRxBus().post(new DelayQuoteEvent());
        refreshQuotePermission(false);
    }

    /**
     * Passed to the refresh as its completion callback. The user info argument is not used; the
     * callback only closes the prompt.
     */
    private void finishOnRefresh(Object userInfo) {
        finish();
    }

    private void onRealTimeClick(View view) {
        refreshQuotePermission(true);
    }

    private void refreshQuotePermission(boolean allowTone) {
        // allowTone is forwarded unchanged, and bindToLifecycle() ties the refresh to this
        // activity.
        TradeAuthUtil.refreshUserInfoWithLoading(this, allowTone, bindToLifecycle(), this::finishOnRefresh);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Guarded so that a failure to lock the orientation is only logged and window setup
            // still runs.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable t) {
            Logger.error(TAG, t);
        }
        setupWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 suppresses the closing animation.
        overridePendingTransition(0, 0);
    }

    private void setupWindow() {
        // Touches outside the window do not close it, matching the disabled back key. The window
        // spans the full width with a transparent background, so only the layout's own content is
        // drawn.
        setFinishOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    public static void launch(Context context, String msg) {
        // The nested checks return early only when all four fail: US level below 2, HK level below
        // 1, US option level not 2 and US index level not 2. Example: US 0, HK 0, option 2. The
        // third check then does not return, so the prompt opens.
        if (SingleManager.getUserInfo().getHighestQuotePermission("us") < 2) {
            if (SingleManager.getUserInfo().getHighestQuotePermission("hk") < 1) {
                if (SingleManager.getUserInfo().getHighestQuotePermission("usoption") != 2) {
                    if (SingleManager.getUserInfo().getHighestUSIndexQuotePermission() != 2) {
                        return;
                    }
                }
            }
        }
        // Checked after the permission lookups, so a null context still runs them before
        // returning.
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, PermissionKickActivity.class);
            // NEW_TASK allows starting from a non-activity context. REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(extraMsgKey, msg);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("PermissionKickActivity", e);
        }
    }

    public static void launchWithMessage(String msg) {
        // The top activity may be null, in which case launch returns without starting anything.
        launch(BaseApplication.getTopActivity(), msg);
    }
}
