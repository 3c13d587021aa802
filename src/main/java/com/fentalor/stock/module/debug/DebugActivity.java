/*
 * Debug settings screen that shows build, user and connection details and lets a tester flip flags
 * kept in AppSettings, KeyValueStore and GlobalConfig. initViews binds each row once and wires
 * every switch to a static handler that writes its flag straight back, while refreshSwitches
 * reloads the shown values from storage on each resume, so changes made elsewhere appear when the
 * screen returns. onClick routes row taps by view id to info dialogs, the environment switcher,
 * other test screens, a cache wipe that ends the process, and a test crash.
 */
package com.fentalor.stock.module.debug;

import dialogs.DialogHelper;

import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.KeyValueStore;
import app.util.NetworkUtils;


import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.CommonNextItemSwitchView;
import com.fentalor.stock.views.CommonNextItemView;
import com.tencent.bugly.crashreport.CrashReport;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.AppEnvTools;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.manager.QuoteManager;

import cache.CacheManager;

import app.message.MessageCenter;

import app.language2.LanguagePrefs;

public class DebugActivity extends BaseActivity {

    private CommonNextItemView versionInfoItem;
    private CommonNextItemView connectEnvItem;
    private CommonNextItemView userIdItem;
    private CommonNextItemView clearLanguageItem;
    private CommonNextItemView googleApiItem;
    /**
     * Switch rows: each one except proxySwitch is checked from its stored flag in refreshSwitches,
     * proxySwitch is set once in initViews, and each listener writes the new value back.
     */
    private CommonNextItemSwitchView algorithmSwitch;
    private CommonNextItemSwitchView tcpToastSwitch;
    private CommonNextItemSwitchView captchaSwitch;
    private CommonNextItemSwitchView logSwitch;
    private CommonNextItemSwitchView weltemexSwitch;
    private CommonNextItemSwitchView globalSettingSwitch;
    private CommonNextItemSwitchView leakCanarySwitch;
    private CommonNextItemSwitchView proxySwitch;
    private CommonNextItemSwitchView quoteSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // Views are looked up and listeners attached once here; their shown values come from
        // refreshSwitches, which onResume runs after this.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitches();
    }

    private void initViews() {
        versionInfoItem = findViewById(R.id.version_info);
        connectEnvItem = findViewById(R.id.connect_env);
        userIdItem = findViewById(R.id.user_id);
        clearLanguageItem = findViewById(R.id.clear_language);
        // Shows the language update info from LanguagePrefs as this row's message; it is set only
        // here and is not refreshed on resume.
        clearLanguageItem.setMessage(LanguagePrefs.getLanguageUpdate());
        googleApiItem = findViewById(R.id.google_api);
        algorithmSwitch = findViewById(R.id.info_show_algrorithm_switch);
        algorithmSwitch.setSwitchCheckedListener((compoundButton, isChecked) -> onAlgorithmChanged(compoundButton, isChecked));
        tcpToastSwitch = findViewById(R.id.tcp_connecting_toast_switch);
        tcpToastSwitch.setSwitchCheckedListener((compoundButton, isChecked) -> onTcpToastChanged(compoundButton, isChecked));
        captchaSwitch = findViewById(R.id.captcha_switch);
        captchaSwitch.setSwitchCheckedListener((compoundButton, isChecked) -> onCaptchaChanged(compoundButton, isChecked));




        logSwitch = findViewById(R.id.log_switch);
        logSwitch.setSwitchCheckedListener((compoundButton, isChecked) -> onLogSwitchChanged(compoundButton, isChecked));

        weltemexSwitch = findViewById(R.id.weltemex_switch);
        weltemexSwitch.setSwitchCheckedListener((compoundButton, isChecked) -> onWeltemexChanged(compoundButton, isChecked));

        globalSettingSwitch = findViewById(R.id.global_setting_switch);
        globalSettingSwitch.setSwitchCheckedListener((compoundButton, isChecked) -> onGlobalSettingChanged(compoundButton, isChecked));
        leakCanarySwitch = findViewById(R.id.leak_canary_switch);
        // Release builds hide the LeakCanary row, though its listener is still attached below.
        if (GlobalConfig.isRelease()) {
            leakCanarySwitch.setVisibility(View.GONE);
        }
        leakCanarySwitch.setSwitchCheckedListener((compoundButton, isChecked) -> onLeakCanaryChanged(compoundButton, isChecked));

        quoteSwitch = findViewById(R.id.quote_switch);
        quoteSwitch.setSwitchCheckedListener((compoundButton, isChecked) -> onQuoteChanged(compoundButton, isChecked));
        proxySwitch = findViewById(R.id.proxy_switch);
        // The proxy flag is read only here, once per creation; when KEY_PROXY was never stored it
        // defaults to on in debug builds and off otherwise.
        proxySwitch.setSwitchChecked(KeyValueStore.getStore().getBooleanOr("KEY_PROXY", GlobalConfig.isDebug()));
        proxySwitch.setSwitchCheckedListener((compoundButton, isChecked) -> onProxyChanged(compoundButton, isChecked));
        // The feature config row is always hidden, so its onClick case cannot be reached by
        // tapping.
        findViewById(R.id.feature_config).setVisibility(View.GONE);
    }

    private void refreshSwitches() {
        // Text rows are refreshed together with the switches so a user or environment change made
        // in another screen shows on return.
        versionInfoItem.setMessage(getAppVersion(this));
        userIdItem.setMessage(String.valueOf(SingleManager.getUserInfo().getXUid()));
        connectEnvItem.setMessage(AppEnvTools.currentEnvName());
        googleApiItem.setMessage(String.valueOf(isGoogleApiSupported()));
        algorithmSwitch.setSwitchChecked(AppSettings.getSettings().getBoolean("key_information_show_algrorithm_switch"));
        tcpToastSwitch.setSwitchChecked(AppSettings.getSettings().getBoolean("key_tcp_connecting_toast_switch"));
        // Captcha and LeakCanary default to on when never stored; the other flags here use
        // getBoolean with no default given.
        captchaSwitch.setSwitchChecked(AppSettings.getSettings().getBooleanOr("key_fill_captcha", true));

        logSwitch.setSwitchChecked(GlobalConfig.isLogOpen());
        weltemexSwitch.setSwitchChecked(GlobalConfig.isWeltemexOpen());
        globalSettingSwitch.setSwitchChecked(KeyValueStore.getStore().getBoolean("key_global_setting_open"));
        leakCanarySwitch.setSwitchChecked(AppSettings.getSettings().getBooleanOr("key_leak_canary", true));
        quoteSwitch.setSwitchChecked(AppSettings.getSettings().getBoolean("key_quote_merge"));
        // Reapplies the stored quote-merge flag to QuoteManager on every resume, so it takes
        // effect again without the user touching the switch.
        QuoteManager.mergeQuoteIgnoreTime(quoteSwitch.isSwitchChecked());
    }

    /**
     * Handlers are static and use only the new checked state; each writes straight to its store,
     * so the change persists with no separate save step.
     */
    private static void onWeltemexChanged(CompoundButton compoundButton, boolean b) {
        GlobalConfig.setWeltemexOpen(b);
    }

    private static void onProxyChanged(CompoundButton compoundButton, boolean b) {
        KeyValueStore.getStore().putBoolean("KEY_PROXY", b);
    }

    private static void onAlgorithmChanged(CompoundButton compoundButton, boolean isChecked) {
        AppSettings.getSettings().putBoolean("key_information_show_algrorithm_switch", isChecked);
    }

    /**
     * Unlike the other handlers, this one also pushes the value to QuoteManager at once, matching
     * what refreshSwitches does on resume.
     */
    private static void onQuoteChanged(CompoundButton compoundButton, boolean isChecked) {
        AppSettings.getSettings().putBoolean("key_quote_merge", isChecked);
        QuoteManager.mergeQuoteIgnoreTime(isChecked);
    }

    private static void onCaptchaChanged(CompoundButton compoundButton, boolean isChecked) {
        AppSettings.getSettings().putBoolean("key_fill_captcha", isChecked);
    }

    private static void onGlobalSettingChanged(CompoundButton compoundButton, boolean b) {
        KeyValueStore.getStore().putBoolean("key_global_setting_open", b);
    }

    private static void onLeakCanaryChanged(CompoundButton compoundButton, boolean b) {
        AppSettings.getSettings().putBoolean("key_leak_canary", b);
    }

    private static void clearCacheAndRestart() {
        // Wipes every cache held by CacheManager, then ends the process with status 0 so the app
        // has to start again.
        CacheManager.getInstance().clearAll();
        System.exit(0);
        DialogHelper.showStringToast(R.string.clear_cache_success);
    }

    private static void onLogSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        GlobalConfig.setLogOpen(isChecked);
    }

    private static void onTcpToastChanged(CompoundButton compoundButton, boolean isChecked) {
        AppSettings.getSettings().putBoolean("key_tcp_connecting_toast_switch", isChecked);
    }

    /**
     * Debug builds get the build number appended, e.g. version name 1.0 becomes 1.0.405; an
     * exception during that check is logged and yields an empty string.
     */
    public static String getAppVersion(Context context) {
        String version = AppUtils.getVersionName(context);
        try {
            if (GlobalConfig.isDebug()) {
                version += ".405";
            }
        } catch (Exception e) {
            Logger.error("DebugActivity", e);
            return "";
        }
        return version;
    }

    private void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager)
                getSystemService(CLIPBOARD_SERVICE);
        // Stores the text as a plain-text clip with a null label, replacing whatever the clipboard
        // held.
        cmb.setPrimaryClip(ClipData.newPlainText(null, text));
        DialogHelper.showErrorMessage("已复制用户信息到剪贴板");
    }


    private void showEnvSwitchDialog() {
        // Returns at once in release builds, so no environment can be picked there.
        if (GlobalConfig.isRelease()) {
            return;
        }
        // List order must match onEnvSelected: index 0 is sit, index 1 is uat.
        DialogHelper.showListDialog(this, "切换环境",
                new String[]{
                        AppEnvTools.envDisplayName("sit"),
                        AppEnvTools.envDisplayName("uat"),
                },
                (dialog, view, i, sequence) -> onEnvSelected(dialog, view, i, sequence));
    }

    private void onEnvSelected(MaterialDialog dialog, View view, int i, CharSequence sequence) {
        switch (i) {
            case 0:
                AppEnvTools.switchEnv("sit");
                break;
            case 1:
                AppEnvTools.switchEnv("uat");
                break;
            // Any other index returns before the logout, so the session and row text stay as they
            // were.
            default:
                return;
        }
        // After the switch the user is logged out without a prompt, and the row shows the chosen
        // item's display text instead of re-reading currentEnvName.
        TradeAuthUtil.logoutSilently();
        connectEnvItem.setMessage(sequence.toString());
    }

    public boolean isGoogleApiSupported() {
        // Always false, so the Google API row shows false and tapping it shows the not-supported
        // message.
        return false;
    }

    public void onClick(View view) {
        // Dispatches taps by view id; ids with no case are ignored.
        switch (view.getId()) {
            case R.id.version_info:
                DialogHelper.showTextDialog(
                        DebugActivity.this,
                        "版本信息",
                        "当前版本:" + getAppVersion(this) + "\n"
                                + "VersionCode:" + CommonUtils.formatInt(AppUtils.getVersionCode(this)) + "\n"
                                + "编译模式:" + GlobalConfig.getBuildMode() + "\n"
                                + "编译时间:" + GlobalConfig.getBuildTime() + "\n"
                                + "安装渠道:" + GlobalConfig.getChannelId() + "\n"
                                + "apk渠道:" + GlobalConfig.getChannelFromManifest() + "\n"
                                + "Jekins构建编号:" + "405" + "\n"
                                + "代码分支:" + "release-2.3.8",
                        null, Gravity.LEFT | Gravity.CENTER_VERTICAL
                );
                break;
            case R.id.connect_env:
                // Carrier and APN lines are added only when not on Wi-Fi, followed by the three
                // service base URLs.
                String clickContentText = "当前环境:" + AppEnvTools
                        .currentEnvName() + (NetworkUtils.isWifi(this) ? "" : ("\n运营商:" + NetworkUtils.getCarrierName(this)
                        + "\n接入点(APN):" + NetworkUtils.getApnName(this)))
                        + "\n\n域名地址\n"
                        + "行情资讯:" + ApiUrls.getQuoteInfoUrl() + "\n"
                        + "交易中心:" + ApiUrls.getTradeCenterUrl() + "\n"
                        + "H5页面:" + ApiUrls.getBaseUrl();
                String buttonText = "切换环境";
                // Release builds relabel the button to 确定, but it still calls showEnvSwitchDialog,
                // which returns at once in release.
                if (GlobalConfig.isRelease()) {
                    buttonText = "确定";
                }
                DialogHelper.buildDialog(this, "连接环境信息", clickContentText,
                        buttonText, () -> showEnvSwitchDialog(), "取消", null, 0, true, Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case R.id.user_id:
                UserInfo userInfo = SingleManager.getUserInfo();
                String userTypeStr = userInfo.isLogin() ? "登录用户" : "游客";
                StringBuilder userInfoBuilder = new StringBuilder();
                // Builds the text once and hands the same string to the copy action, so the
                // clipboard gets exactly what the dialog shows, token included.
                String userIdInfo = userInfoBuilder
                        .append("用户类型: ")
                        .append(userTypeStr)
                        .append("\n")
                        .append("用户ID: ")
                        .append(userInfo.getXUid())
                        .append("\n")
                        .append("TOKEN: ")
                        .append(userInfo.getToken())
                        .append("\n")
                        .append("PushInfo: ")
                        .append(MessageCenter.getInstance().describeToken())
                        .toString();
                DialogHelper.buildDialog(this, "用户信息", userIdInfo, "复制用户信息", () -> copyToClipboard(userIdInfo), "取消", null, 0, true, Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case R.id.feature_config:
                startActivity(new Intent(this, FeatureSettingTestActivity.class));
                break;
            case R.id.google_api:
                // With isGoogleApiSupported fixed to false, only the not-supported message is ever
                // shown.
                if (isGoogleApiSupported()) {
                    DialogHelper.showErrorMessage("该手机支持 google api");
                } else {
                    DialogHelper.showErrorMessage("该手机不支持 google api");
                }
                break;
            case R.id.h5_test:
                startActivity(new Intent(this, WebTestActivity.class));
                break;
            case R.id.clear_language:
                // Asks first; only the OK action runs clearCacheAndRestart, and cancel has no
                // action.
                DialogHelper.showWithHint(this, "确认清除本地多语言，需要重启应用？",
                        getString(R.string.ok),
                        () -> clearCacheAndRestart(),
                        getString(R.string.cancel), null);
                break;
            case R.id.bugly_test:
                // Throws a test Java crash through the Bugly crash reporter.
                CrashReport.testJavaCrash();
                break;
        }
    }
}
