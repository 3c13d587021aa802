/*
 * Application base that keeps a static instance and sets up state for each process. The main
 * process configures the native signature check, activity tracking, global settings and a listener
 * for signature failures; other processes only separate their WebView data directory. SDK setup
 * waits until the privacy agreement flag is stored. Static queries for activities and foreground
 * state go through the AppLifecycleObserver, which only the main process creates, so they return
 * null or false elsewhere. A signature failure posted on the RxBus becomes a toast or dialog, and
 * the dialog's confirm action posts a TextHolder.
 */
package com.yx.basic.base;

import app.model.TextHolder;
import app.util.AppUtils;
import app.util.ContextUtils;
import app.util.KeyValueStore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import app.settings.GlobalSettingManager;

import module.ModuleConfig;

import com.tencent.mmkv.MMKV;
import com.zaldavex.safety.Safety;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import com.zaldavex.safety.SingnatureInvalidException;
import com.yx.basic.R;
import com.yx.basic.common.AppLifecycleObserver;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * @desc: BaseApplication
 */

public abstract class BaseApplication extends Application {

    /**
     * Set only through setForeground; isAppForeground does not read it and asks the lifecycle
     * observer instead.
     */
    private boolean foreground;

    /**
     * app
     */
    private static BaseApplication instance;
    /**
     * Created only in the main process's onCreate, and stays null in every other process.
     */
    private AppLifecycleObserver activityMonitor;

    public abstract String getAppChannel();

    public abstract int getAppFlavor();

    @Override
    protected void attachBaseContext(Context base) {
        // ContextUtils is initialized with the raw base before that base is wrapped and attached;
        // the finalizer watchdog is then stopped at this earliest application hook.
        ContextUtils.init(base);
        super.attachBaseContext(ContextUtils.wrap(base));
        disableFinalizerWatchdog();
    }

    /**
     * Returns null, not an empty list, before onCreate or outside the main process.
     */
    public List<Activity> getActivities() {
        if (getInstance() != null && getInstance().activityMonitor != null) {
            return getInstance().activityMonitor.getActivities();
        }
        return null;
    }

    public static BaseApplication getAppContext() {
        return getInstance();
    }

    /**
     * Null until onCreate assigns it, so the static accessors return null or false before that.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return this.foreground;
    }

    /**
     * init sdk after privacy agree
     */
    public void initSdk() {
        // Called from onCreate when agreement was already stored, and public so it can run later
        // once the user agrees; only the main process resets global settings.
        Logger.verbose("BaseApplication", "initSDK");

        if (AppUtils.isMainProcess(this)) {
            GlobalSettingManager.getInstance().reset();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContextUtils.refresh(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published first so that static accessors work during the rest of
        // startup.
        instance = this;
        MMKV.initialize(this);
        long begin = System.currentTimeMillis();
        Logger.info("BaseApplication", "application start processName:" + AppUtils.getProcessName(this));
        GlobalConfig.initDirs(this);
        // 设置RxJava错误处理
        RxJavaPlugins.setErrorHandler(BaseApplication::logRxJavaError);
        if (AppUtils.isMainProcess(this)) {
            // Passes the expected signature configuration to the native layer before any check can
            // run.
            Safety.initSignature("5CD468C2E5966BBFA9831A64C418568A70628303");
            activityMonitor = new AppLifecycleObserver(this);
            GlobalSettingManager.getInstance().init();
            ContextUtils.setup(this);
            // Also registers the ActivityResultMgr singleton that BaseActivity's result routing
            // uses.
            registerSignatureListener();
        } else {
            // Since Android P, processes may not share a WebView data directory, so every non-main
            // process sets its own suffix.
            setWebViewDataDirectorySuffix();
        }
        if (KeyValueStore.getInstance().getBoolean("key_user_privacy_agreement_agree")) {
            initSdk();
        }
        Logger.info("BaseApplication", "init application time--->" + (System.currentTimeMillis() - begin) + "ms");
    }

    // module 配置
    public List<ModuleConfig> getModules() {
        return null;
    }

    public void onForegroundChanged(boolean isForegroundTemp) {

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        activityMonitor.release();
        activityMonitor = null;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Uses reflection to get the FinalizerWatchdogDaemon singleton and call its inherited stop, so
     * slow finalizers no longer trip the watchdog's timeout crash. If the class or members are
     * missing on a runtime, the failure is logged and startup continues.
     */
    private void disableFinalizerWatchdog() {
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method stopMethod = clazz.getSuperclass().getDeclaredMethod("stop");
            stopMethod.setAccessible(true);
            Field mStaticInstanceField = clazz.getDeclaredField("INSTANCE");
            mStaticInstanceField.setAccessible(true);
            stopMethod.invoke(mStaticInstanceField.get(null));
        } catch (Exception e) {
            Logger.logException("BaseApplication", e);
        }
    }

    public static boolean isAppForeground() {
        if (getInstance() != null && getInstance().activityMonitor != null) {
            boolean isForeground = getInstance().activityMonitor.isForeground();
            Logger.verbose(BaseApplication.class.getSimpleName(), "app isForeground=" + isForeground);
            return isForeground;
        }
        return false;
    }

    private void setWebViewDataDirectorySuffix() {
        // WebView 多进程目录隔离
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = AppUtils.getProcessName(this);
            if (TextUtils.isEmpty(name)) {
                // An empty process name falls back to the current time, so the suffix stays
                // non-empty and differs between processes.
                name = System.currentTimeMillis() + "";
            }
            try {
                // WebView throws if it was already used in this process; the throwable is logged
                // and startup goes on.
                WebView.setDataDirectorySuffix(name);
            } catch (Throwable e) {
                Logger.warn("BaseApplication", e.getLocalizedMessage());
            }
        }
    }

    public static Activity getTopActivity() {
        if (getInstance() != null && getInstance().activityMonitor != null) {
            return getInstance().activityMonitor.getCurrentActivity();
        }
        return null;
    }

    /**
     * 显示Signature invalid
     */
    private void showSignatureInvalidTip(SingnatureInvalidException e) throws Throwable {
        // Declared to throw Throwable so it fits as an RxJava consumer. With no usable top
        // activity it only shows a toast; otherwise it shows a dialog whose confirm action posts
        // the "signature invalid" TextHolder.
        ElkLog.insert("Signature", "-1", "Singnature", "Apk Singnature invalid", "");
        if (SingleManager.getTipTools() != null) {
            Activity activity = getTopActivity();
            if (activity == null || activity.isFinishing()) {
                SingleManager.getTipTools().showToast(getString(R.string.basic_app_singnature_invalid) + ": " +
                        getString(R.string.basic_app_singnature_invalid_desc));
            } else {
                SingleManager.getTipTools().showDialog(activity, getString(R.string.basic_app_singnature_invalid),
                        getString(R.string.basic_app_singnature_invalid_desc),
                        getString(R.string.basic_confirm), BaseApplication::postSignatureInvalidEvent, null, null, false);
            }
        }
    }

    /**
     * 签名失效
     */
    private static void postSignatureInvalidEvent() {
        SingleManager.getRxBus().post(new TextHolder("signature invalid"));
    }

    /**
     * 监听签名校验失败事件
     */
    public void registerSignatureListener() {
        // Register the result manager first, then turn each SingnatureInvalidException posted on
        // the bus into a tip on the main thread.
        SingleManager.putSingle(new ActivityResultMgr());
        SingleManager.getRxBus().toObservable(SingnatureInvalidException.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::showSignatureInvalidTip);
    }

    private static void logRxJavaError(Throwable throwable) throws Throwable {
        Logger.error("RxJava", "RxJava Error", throwable);
    }

}
