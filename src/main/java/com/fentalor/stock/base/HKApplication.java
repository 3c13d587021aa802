/*
 * Application entry point that wires app-wide services on top of BaseApplication. onCreate calls
 * preInit and then the base onCreate. After that, in the main process only, it sets the default
 * refresh header and footer, picks the locale, syncs the user's language and hands the context to
 * ServiceHub; lifecycle callbacks and the asset config load run in every process. initSdk adds
 * crash reporting and a global RxJava error handler after the base SDK setup.
 * registerSignatureListener adds more singletons to SingleManager, which holds most of the shared
 * state.
 */
package com.fentalor.stock.base;

import setting.AppSettings;
import app.setting.TradeFeatureChecker;
import entry.BuildConfigTools;
import app.entry.DialogProvider;
import app.entry.QuoteSessionController;
import app.lifecycle.AppLifecycleTracker;
import app.language2.LanguagePrefs;
import app.util.AppUtils;
import app.util.ContextUtils;
import app.util.CountryAreaUtil;
import app.util.FileUtils;
import app.util.LanguageSettings;
import util.SkinHelper;
import app.watchlist.OptStockManager;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.module.debug.DebugActivity;
import com.fentalor.stock.module.push.api.bean.GoogleServiceConfig;
import com.fentalor.stock.module.quote.view.drawLine.DrawColorTheme;
import com.fentalor.stock.utils.AppConfigHolder;
import com.fentalor.stock.utils.OptionDetail;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.model.http.engine.exception.NetworkNotConnectedException;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.network.util.ConfigManager;

import service.ServiceHub;

import network.RequestException;

import navigation.NativeNavigator;

import ui.footer.ClassicsFooter;

import kotlin.Unit;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import config.MarketConfig;

import feature.FeatureKey;
import feature.FeatureStrategy;

import skin.support.SkinCompatManager;

import locale.LocaleController;

/**
 * 这里继承的是统一的BaseApplication类
 */
public class HKApplication extends BaseApplication {
    static {
        // Assigned in the static block so the hook is set as soon as the class loads, before any
        // instance method here runs; the lambda returns initFeatures' result, which is null.
        SingleManager.initAction = () -> {
            return initFeatures();
        };
    }

    private void initRouter(){
        ServiceHub.Companion companion = ServiceHub.Companion;
        companion.getInstance().setContext(this);
        companion.getInstance().setConfig(new DrawColorTheme());
    }

    private void initSmartRefresh() {
        // Sets process-wide defaults on SmartRefreshLayout: a CustomRefreshHeader and a
        // ClassicsFooter with drawable size 20.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> createRefreshHeader(context, layout));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                createRefreshFooter(context, layout));
    }

    private static RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return new ClassicsFooter(context).setDrawableSize(20.0F);
    }

    private void initCrashReport(){
        long s = System.currentTimeMillis();
        try{
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            String processName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                processName = AppUtils.getCurrentProcessName(BaseApplication.getInstance());
            }

            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplicationContext());
            // The upload flag is true only when the process name is unknown or equals the package
            // name, so a process named like "pkg:push" gets false.
            userStrategy.setUploadProcess(processName == null || processName.equals(packageName));
            userStrategy.setDeviceID(AppUtils.getDeviceId(this));
            // Release builds and all other builds use different app id strings and
            // development-device flags; the third argument is true only outside release.
            if (GlobalConfig.isRelease()) {
                CrashReport.initCrashReport(context, "BUGLY_RELEASE_APP_ID", false , userStrategy);
                CrashReport.setIsDevelopmentDevice(this, false);
            } else {
                //Bugly开发设备设置
                CrashReport.initCrashReport(context, "BUGLY_DEBUG_APP_ID", true , userStrategy);
                CrashReport.setIsDevelopmentDevice(this, true);
            }
            CrashReport.setAppChannel(this, GlobalConfig.getChannelId());
            //设置app版本号
            if (GlobalConfig.isDebug()) {
                CrashReport.setAppVersion(this,DebugActivity.getAppVersion(this));
            }
            // The user id from SingleManager is set only in the main process.
            if (AppUtils.isMainProcess(this)){
                CrashReport.setUserId(this, String.valueOf(SingleManager.getUserInfo().getXUid()));
            }
        }catch(Throwable e){
            Logger.error("HKApplication","Bugly init failed",e);
        }finally{
            Logger.i("HKApplication","init bugly time--->" + (System.currentTimeMillis() - s) + "ms");
        }
    }

    /**
     * Registers TradeFeatureChecker as the feature strategy and AppSettings as the ConfigManager
     * config, and returns null as its Unit result.
     */
    private static Unit initFeatures() {
        SingleManager.putFeatureStrategy(new TradeFeatureChecker());
        ConfigManager.getsInstance().setConfig(new AppSettings());
        return null;
    }
    private boolean isNetworkException(Throwable throwable) {
        // Only the exact throwable passed in is tested, not its own causes. onRxError passes
        // e.getCause(), so a timeout wrapped once matches but one wrapped twice does not.
        return throwable instanceof java.net.SocketTimeoutException
                || throwable instanceof java.net.SocketException
                || throwable instanceof NetworkNotConnectedException
                || throwable instanceof java.security.cert.CertPathValidatorException
                || throwable instanceof ErrnoException
                || throwable instanceof javax.net.ssl.SSLHandshakeException
                || throwable instanceof RequestException;
    }

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        return new CustomRefreshHeader(context);
    }

    private void initLanguage() {
        // The skin is loaded from assets before the language is chosen and depends only on
        // SkinHelper.isNightSkin().
        String skin = SkinHelper.isNightSkin() ? "night.skin" : "white.skin";
        SkinCompatManager.getInstance().loadSkin(skin, null, SkinCompatManager.SKIN_LOADER_STRATEGY_ASSETS);
        String language = "zh_HK";
        FeatureStrategy featureStrategy = SingleManager.getFeatureStrategy();
        boolean isEnOn = featureStrategy.isFeatureEnabled(FeatureKey.SETTING_LANG_EN);
        boolean isCNOn = featureStrategy.isFeatureEnabled(FeatureKey.SETTING_LANG_SIMPLE);
        boolean needUseSystemLang = LanguageSettings.getInstance().isAutoLang();
        int sdkMode = GlobalConfig.getSdkMode();
        int mode;
        if (needUseSystemLang) {
            // Auto-language runs once: the flag is cleared before the tag is read, so later starts
            // take the sdkMode branches.
            LanguageSettings.getInstance().setAutoLang(false);
            language = SingleManager.getFeatureStrategy()
                    .getLocaleTag();
            switch (language) {
                // default shares the zh_HK case, so any tag other than zh_CN or en_US gives mode
                // 2; "en_US" gives 3 and "zh_CN" gives 1.
                default:
                case "zh_HK":
                    mode = 2;
                    break;
                case "zh_CN":
                    mode = 1;
                    break;
                case "en_US":
                    mode = 3;
                    break;
            }
        } else if (sdkMode == 3 && isEnOn) {
            language = "en_US";
            mode = 3;
        } else if (sdkMode == 1 && isCNOn) {
            language = "zh_CN";
            mode = 1;
        } else {
            language = "zh_HK";
            mode = 2;
        }
        // If the chosen tag equals the stored one, nothing is updated: LocaleController, UserInfo
        // and the context keep their current values.
        if (TextUtils.equals(language, LanguagePrefs.getLanguageTypeOrEmpty())) {
            return;
        }
        LocaleController.getInstance().setLocaleTag(language);
        SingleManager.getUserInfo().setLanguageHk(mode);
        ContextUtils.updateLanguage(this, mode);
    }

    /**
     * 同步用户语言设置到UserInfo(SDKMode)
     */
    private void syncUserLanguage() {
        UserInfo userInfo = SingleManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Logged-in users keep their stored language, and a logged-out user gets the sdk mode.
        // onCreate calls this after initLanguage, so for a logged-out user it overwrites the mode
        // initLanguage set.
        if (!userInfo.isLogin()) {
            userInfo.setLanguageHk(GlobalConfig.getSdkMode());
        }
    }

    private void onRxError(Throwable e) throws Throwable {
        Logger.error("RxJava", "RxJava Error", e);
        // An error with no cause is only logged. One whose cause is a network exception is dropped
        // after logging, and the rest are posted to the crash reporter.
        if (e.getCause() != null) {
            if (isNetworkException(e.getCause())) {
                return;
            }
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void initSdk() {
        long s = System.currentTimeMillis();
        Logger.i("HKApplication","initSDK start processName:" + AppUtils.getCurrentProcessName(this));
        // The base setup runs first and is timed on its own; the Rx error handler is set last,
        // after crash reporting, which onRxError posts to.
        super.initSdk();
        Logger.i("HKApplication","initSDK super time--->" + (System.currentTimeMillis() - s) + "ms");
        QuoteModelHelper.applyHKIndexDelay();
        TradeAuthUtil.guestLoginIfNeeded();
        TradeAuthUtil.requestPublicIp();
        CountryAreaUtil.refreshCountryAreaIfStale();
        initCrashReport();
        RxJavaPlugins.setErrorHandler(this::onRxError);
        Logger.i("HKApplication","initSDK time--->" + (System.currentTimeMillis() - s) + "ms");
    }


    @Override
    public void onCreate() {
        preInit();
        super.onCreate();
        // Refresh defaults, language and router setup run only in the main process.
        if (AppUtils.isMainProcess(this)) {
            Logger.i("HKApplication","ZaldavexHKApplication init " + AppUtils.getCurrentProcessName(this));
            initSmartRefresh();
            initLanguage();
            Logger.i("HKApplication","channel:" + GlobalConfig.getChannelId());
            Logger.i("HKApplication","buildModel:" + GlobalConfig.getBuildMode());
            syncUserLanguage();
            initRouter();
        }
        SecureManager secureManager = SecureManager.INSTANCE;
        registerActivityLifecycleCallbacks(secureManager);
        // AppLifecycleTracker is registered only when SHIFU's market id is 55; SecureManager is
        // registered in every case.
        if (55 == MarketConfig.SHIFU.getMarketId()) {
            registerActivityLifecycleCallbacks(AppLifecycleTracker.INSTANCE);
        }
        loadGoogleServices();
        // resetBackgroundTime runs after the callbacks are registered and the asset config is
        // read.
        secureManager.resetBackgroundTime();
    }

    @Override
    public void registerSignatureListener() {
        super.registerSignatureListener();
        // Runs after the base registration, and each object goes to SingleManager either as a
        // general single or through a typed put method.
        SingleManager.putSingle(new OptStockManager());
        SingleManager.putGotoNativeTools(new NativeNavigator());
        SingleManager.putSingle(new QuoteSessionController());
        SingleManager.putTipTools(new DialogProvider());
        SingleManager.putSingle(new OptionDetail());
        SingleManager.putBuildConfigTools(new BuildConfigTools());
    }

    public void loadGoogleServices() {
        try {
            // Reads the asset, decrypts it with AppConfigHolder and parses it with Gson; any
            // failure is printed and ignored so onCreate continues.
            String path = "fcm/" + "google-services.json";
            String content = FileUtils.readAssetText(path, this);
            content = AppConfigHolder.INSTANCE.decryptConfigText(content);
            GoogleServiceConfig googleService = new Gson().fromJson(content, GoogleServiceConfig.class);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public int getAppFlavor() {
        return 2003008000;
    }

    @Override
    public String getAppChannel() {
        return "2.3.8";
    }


    private void preInit() {
    }

}
