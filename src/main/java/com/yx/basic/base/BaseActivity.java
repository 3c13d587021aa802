/*
 * Shared base for the app's activities. It wraps the context and configuration, hides the keyboard
 * on outside touches, follows system night mode with skins, and runs a fixed creation sequence.
 * onCreate either redirects to login or trade and finishes, for activities implementing certain
 * listener interfaces, or it sets the content view, styles the status bar and runs the
 * initBaseData, initBaseView and getBundleData hooks in that order. Skin and shutdown events
 * travel over the RxBus: onConfigurationChanged posts a CountHolder that subscribed activities
 * turn into onSkinChanged, and a TextHolder finishes them. Listener-based results go out and come
 * back through ActivityResultMgr.
 */
package com.yx.basic.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.core.content.ContextCompat;

import app.model.CountHolder;
import app.model.FlagHolder;
import app.model.TextHolder;
import app.util.ContextUtils;
import util.DarkModeSettings;
import network.NetStateListener;
import app.util.NetworkUtils;
import app.util.SafetyUtil;
import app.util.UiUtil;

import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import skin.support.SkinCompatManager;
import com.yx.basic.R;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.Logger;

import java.util.ArrayList;

import listener.OnFilterChangeListener;
import listener.OnOrderTypeChangeListener;
import skin.support.content.res.SkinCompatResources;

/**
 * @desc: Activity基础类
 */
@SuppressLint({"NewApi"})
public class BaseActivity extends RxAppCompatActivity {

    // Extra key under which onCreate stores a one-element list holding the original launch intent
    // when it redirects to the login route.
    public static final String KEY_PENDING_INTENTS = "key_pending_intents";

    /**
     * 用户点击取消
     */
    public static final int RESULT_CODE_CANCEL = -100;

    /**
     * 超时
     */
    public static final int RESULT_TIME_OUT = 301;

    // Computed per instance from the runtime class, so each subclass logs under its own simple
    // name.
    protected String TAG = getClass().getSimpleName();
    // Hidden in landscape and shown again in portrait only while mNeedShowLogo is true; every use
    // null-checks it.
    private View mNotchView;
    // Hidden in onPause and shown again in onResume when mNeedShowLogo is true.
    private View mImageLogo;
    // Reset to false on every onResume.
    protected boolean mIsMRerror = false;
    protected View mRootContentView;
    // Gates re-showing both mNotchView and mImageLogo; hiding them does not check it.
    protected boolean mNeedShowLogo = true;

    // Copies every field from the base context's current configuration into the override and then
    // restores only the caller's uiMode, so the override changes day or night mode and nothing
    // else, such as locale or font scale; a null override passes straight to super.
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before super stores it, so resource lookups made later by
        // this activity go through the wrapped context.
        super.attachBaseContext(ContextUtils.wrap(newBase));
    }

    // Only ACTION_DOWN is checked, and only when a subclass opts in through
    // isHideKeyboardOnOutEdit; the event is still dispatched normally afterwards.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN
                    && isHideKeyboardOnOutEdit()) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    hideKeyboard(v);
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Throwable throwable) {
            // Any throwable from dispatch is logged, and the touch is reported as unhandled
            // instead of crashing the activity.
            Logger.logException(TAG, throwable);
        }
        return false;
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Supplies the skin library's delegate in place of the default AppCompat one, so views
        // inflated through AppCompat can take part in skin changes.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    /**
     * 隐藏虚拟键盘
     */
    public void hideKeyboard(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the input method using the window token of the given view; flags 0 means no
            // special hide conditions.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // When true, onCreate pads the content frame by the status bar height; setStatusBarColor also
    // passes this value to applySystemBarStyle under a non-default skin.
    protected boolean isImmersiveStatusBar() {
        return true;
    }

    // -1 means no layout id, and initContentView then skips setContentView; binding subclasses
    // replace initContentView entirely.
    protected int getLayoutId() {
        return -1;
    }

    protected void initContentView() {
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }
    }

    // initBaseData, initBaseView and getBundleData run in this order at the end of onCreate, after
    // the content view and status bar are set, and never when onCreate redirected and finished.
    protected void initBaseData() {
    }

    protected void initBaseView() {
    }

    protected void getBundleData() {

    }

    protected boolean isHandleStatusBar() {
        return true;
    }

    // Opt-in for dispatchTouchEvent; by default, touches never hide the keyboard.
    protected boolean isHideKeyboardOnOutEdit() {
        return false;
    }

    /**
     * 判断触摸的点是否在输入框区域外
     */
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; null or any other view returns false.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            // Window coordinates are compared with the touch point; the comparisons are strict, so
            // a touch exactly on an edge counts as outside. Example: left 100 and width 200 give
            // right 300, so x = 300 returns true.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    protected boolean showZaldaVex() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Runs after super, and forwards every result to ActivityResultMgr, so listeners given to
        // startActivityForResult(Intent, listener) receive it.
        ActivityResultMgr.dispatchResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skins switch only while dark mode follows the system; otherwise only the orientation
        // handling below applies.
        if (DarkModeSettings.isFollowSystem()) {
            // Keeps only the night bits. For example, uiMode 0x21 (normal type, night yes) masked
            // with 0x30 gives 0x20, which is UI_MODE_NIGHT_YES.
            int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                // Already on a non-default skin, so the night skin is not loaded again.
                if (!SkinCompatResources.getInstance().isDefaultSkin()) {
                    return;
                }
                SkinCompatManager.getInstance().loadSkin("night.skin",
                        new SkinCompatManager.SkinLoaderListener() {
                            @Override
                            public void onFailed(String reason) {
                                Logger.warn(TAG, "load skin failed: " + reason);
                            }

                            @Override
                            public void onStart() {
                                Logger.info(TAG, "load skin start.");
                            }

                            @Override
                            public void onSuccess() {
                                Logger.info(TAG, "load skin success.");
                                // Count 0 becomes onSkinChanged(true) in each activity's onCreate
                                // subscription.
                                SingleManager.getRxBus().post(new CountHolder(0));
                            }
                        },
                        0);
            } else if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
                // Already on the default skin, so there is nothing to switch back.
                if (SkinCompatResources.getInstance().isDefaultSkin()) {
                    return;
                }

                SkinCompatManager.getInstance().loadSkin("", new SkinCompatManager.SkinLoaderListener() {
                    @Override
                    public void onFailed(String reason) {
                        Logger.warn(TAG, "load skin failed: " + reason);
                    }

                    @Override
                    public void onStart() {
                        Logger.info(TAG, "load skin start.");
                    }

                    @Override
                    public void onSuccess() {
                        Logger.info(TAG, "load skin success.");
                        // Count 1 becomes onSkinChanged(false) in the subscribed activities.
                        SingleManager.getRxBus().post(new CountHolder(1));
                    }
                }, -1);
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mNotchView != null) {
                mNotchView.setVisibility(View.GONE);
            }
        } else {
            if (mNotchView != null && mNeedShowLogo) {
                mNotchView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        // An OnOrderTypeChangeListener activity needs a logged-in user. Without one, it opens the
        // login route with its own intent attached and finishes before any layout, hooks or
        // subscriptions are set up; this check wins if both interfaces apply.
        if (this instanceof OnOrderTypeChangeListener && !SingleManager.getUserInfo().isLogin()) {
            Intent intent = SingleManager.getGotoNativeTools().createIntent(this,
                    SingleManager.getGotoNativeTools().getRoute("user_login"));
            ArrayList<Intent> pendingIntents = new ArrayList<>();
            pendingIntents.add(getIntent());
            intent.putParcelableArrayListExtra(KEY_PENDING_INTENTS, pendingIntents);
            startActivity(intent);
            finish();
        } else if (this instanceof OnFilterChangeListener && !SingleManager.getUserInfo().isOpenedAccount()) {
            SingleManager.getGotoNativeTools().navigate(this,
                    SingleManager.getGotoNativeTools().getRoute("main_trade"));
            finish();
        } else {
            initContentView();
            // The platform content frame; its top padding reserves room for the status bar when
            // the activity is immersive.
            mRootContentView = getWindow().getDecorView().findViewById(android.R.id.content);
            if (isImmersiveStatusBar()) {
                mRootContentView.setPadding(0, UiUtil.getStatusBarHeight(this), 0, 0);
            }
            // A non-default skin gets the night status bar color. Otherwise, M and above get light
            // system bars, and older versions get a fixed grey bar with the immersive padding
            // reset to zero.
            if (!SkinCompatResources.getInstance().isDefaultSkin()) {
                setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusBarColorNight));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                UiUtil.applyLightSystemBars(this);
            } else {
                getWindow().setStatusBarColor(0xff888888);
                mRootContentView.setPadding(0, 0, 0, 0);
            }
            initBaseData();
            initBaseView();
            getBundleData();
            // A failed check shows a dialog whose confirm action posts a TextHolder, which the
            // subscription just below turns into finish().
            if (!SafetyUtil.checkSignature()) {
                //非正版验证不通过
                showAppSingnatureInvalitDialog();
            }
            // Any TextHolder on the bus finishes this activity, and every activity that reached
            // this branch subscribes, so one post closes each of them.
            SingleManager.getRxBus().toAutoLifecycleObservable(this,
                    TextHolder.class).subscribe(s -> {
                Logger.debug(TAG, "force close app， reason:" + s.text);
                finish();
            });
            //夜间模式
            SingleManager.getRxBus().toAutoLifecycleObservable(this,
                    CountHolder.class).subscribe(e -> this.onSkinChanged(e.getCount() == 0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        if (mImageLogo != null) {
            mImageLogo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // Cleared each time the activity comes back to the foreground.
        mIsMRerror = false;
        if (mImageLogo != null && mNeedShowLogo) {
            mImageLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 换肤成功
     */
    protected void onSkinChanged(boolean isNightTheme) {
        // Night uses the night status bar color and passes false for the bar style; day uses white
        // and passes true.
        if (isNightTheme) {
            setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusBarColorNight));
            UiUtil.applySystemBarStyle(this, false);
        } else {
            setStatusBarColor(getWindow(), Color.WHITE);
            UiUtil.applySystemBarStyle(this, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
        // Activities implementing NetStateListener get the current connectivity right away, then
        // again on the main thread each time a FlagHolder is posted; the event's data is ignored,
        // and the state is read again from NetworkUtils.
        if (this instanceof NetStateListener) {
            ((NetStateListener) this).onNetStateChanged(
                    NetworkUtils.isNetworkConnected(this));
            SingleManager.getRxBus().toAutoLifecycleObservable(this,
                    FlagHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new NextObserver<FlagHolder>() {
                @Override
                public void onNext(FlagHolder data) {
                    ((NetStateListener) BaseActivity.this).onNetStateChanged(NetworkUtils.isNetworkConnected(BaseActivity.this));
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
    }

    public void setStatusBarColor(Window window, int color) {
        // Does nothing below Android M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Translucent status must be cleared and the system-bar-background flag set, or the
        // platform ignores setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        if (mContentView != null) {
            // Clears any foreground drawable left on the content frame.
            mContentView.setForeground(null);
        }
        // 设置沉浸式状态栏
        if (!SkinCompatResources.getInstance().isDefaultSkin()) {
            UiUtil.applySystemBarStyle(this, isImmersiveStatusBar());
        }
    }

    protected void showAppSingnatureInvalitDialog() {
        String tip = getString(R.string.basic_app_singnature_invalid);
        // The confirm action logs an ELK record and posts a TextHolder carrying the tip, which
        // makes every activity subscribed in onCreate finish.
        SingleManager.getTipTools().showDialog(this, tip,
                getString(R.string.basic_app_singnature_invalid_desc),
                getString(R.string.basic_confirm), () -> {
                    ElkLog.insert("Signature", "-1", "Singnature", tip, "");
                    SingleManager.getRxBus().post(new TextHolder(tip));
                }, null, null, false);
    }

    /**
     * 显示虚拟键盘
     */
    public void showKeyboard(final View v) {
        // A null view is ignored; otherwise the input method is asked to show for that view with
        // no flags.
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(v, 0);
        }
    }

    // The listener is held by ActivityResultMgr and gets the result once onActivityResult
    // dispatches it back through the same manager.
    public void startActivityForResult(Intent intent, ActivityResultListener<? extends BaseActivity> listener) {
        ActivityResultMgr.startForResult(this, intent, listener);
    }

}
