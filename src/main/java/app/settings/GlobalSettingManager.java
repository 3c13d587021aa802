/*
 * Holds one process-wide GlobalSetting with app parameters and server URL groups, read through
 * plain getters. init first tries a cached JSON copy from KeyValueStore, kept under a key per
 * environment. It accepts that copy only when its paramConfig and six URL groups are present, and
 * otherwise fills the defaults. Either way resetHttpDomain then calls ApiUrls.initServiceUrls, so
 * the getters are meant to be used after init.
 */
package app.settings;

import app.util.EmptyCheckUtil;
import app.util.GsonHolder;
import app.util.KeyValueStore;

import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.AppEnvTools;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.model.setting.api.entity.GlobalSetting;
import com.yx.basic.utils.log.Logger;

import java.util.List;

public class GlobalSettingManager {

    /**
     * volatile so the double-checked locking in getInstance does not hand another thread a partly
     * built manager.
     */
    private volatile static GlobalSettingManager instance;
    /**
     * Replaced whole by a valid cached setting, or filled by readDefaultSetting on this same
     * object.
     */
    private GlobalSetting globalSetting;
    private String tag = "GlobalSettingManager";

    private GlobalSettingManager() {
        globalSetting = new GlobalSetting();
    }

    public static GlobalSettingManager getInstance() {
        if (instance == null) {
            synchronized (GlobalSettingManager.class) {
                if (instance == null) {
                    instance = new GlobalSettingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 读取上次保存的服务配置信息
     *
     * @return 是否读取成功
     */
    private boolean readCachedSetting() {

        // Cache is read only in release builds or when the key_global_setting_open flag is set;
        // otherwise the method returns false and init loads defaults.
        if (GlobalConfig.isRelease() || KeyValueStore.getInstance().getBoolean("key_global_setting_open")) {
            try {
                // The key ends with the current environment name, so each environment keeps and
                // reads its own cached setting.
                String settingStr = KeyValueStore.getInstance().getString("global_setting_" + AppEnvTools.currentEnvName(), null);
                Logger.d(tag, " read setting from Cache: " + settingStr);

                if (!EmptyCheckUtil.isNull(settingStr)) {
                    boolean isError = true;
                    GlobalSetting globalSetting = GsonHolder.getGson().fromJson(settingStr, GlobalSetting.class);
                    // A cached object missing paramConfig or any of these six URL groups is
                    // rejected and the current setting stays untouched; JSON parse errors land in
                    // the catch below and also give false.
                    if (globalSetting != null && globalSetting.getParamConfig() != null
                            && globalSetting.getServerUrls() != null
                            && globalSetting.getServerUrls().getJyCenter() != null
                            && globalSetting.getServerUrls().getJyCenterInner() != null
                            && globalSetting.getServerUrls().getQuoteInfoCenter() != null
                            && globalSetting.getServerUrls().getWjCenter() != null
                            && globalSetting.getServerUrls().getWebCenter() != null
                            && globalSetting.getServerUrls().getWebCenterInner() != null
                    ) {
                        isError = false;
                    }
                    if (isError) {
                        return false;
                    }
                    // Assigned only after validation, so a rejected cache never replaces the
                    // current setting.
                    this.globalSetting = globalSetting;
                    resetHttpDomain("Cache");
                    return true;
                }
            } catch (Exception e) {
                Logger.e(tag, e);
            }
        }

        return false;
    }

    /**
     * 加载默认的设置
     */
    private void loadDefaultSetting() {
        Logger.d(tag, " from default");
        globalSetting.readDefaultSetting();
        Logger.d(tag, "resetHttpDomain from default");
        resetHttpDomain("Default");
    }

    /**
     * Cache first, defaults only when the cache is off, missing, unparsable or incomplete.
     */
    public void init() {
        if (!readCachedSetting()) {
            loadDefaultSetting();
        }
    }

    public void reset() {
    }

    /**
     * These getters dereference getParamConfig() with no null check, so they expect a setting that
     * has paramConfig, as a validated cached one does.
     */
    public int getSelfstockFreq() {
        return globalSetting.getParamConfig().getSelfstock_freq();
    }

    public List<GlobalSetting.IpBean> getTcpConnectIps() {
        return globalSetting.getTcpConnectIps();
    }

    public int getDelayKlineFreq() {
        return globalSetting.getParamConfig().getDelay_kline_freq();
    }

    /**
     * Integer flags count as true only when equal to 1; 0 or any other value reads as false.
     */
    public boolean isWebviewCacheEnabled() {
        return globalSetting.getParamConfig().getWebview_cache_enable() == 1;
    }

    public int getOptStocksMaxNum() {
        return globalSetting.getParamConfig().getOpt_stocks_maxNum();
    }

    public int getTrendFreq() {
        return globalSetting.getParamConfig().getTrend_freq();
    }

    public int getMarketRankFreq() {
        return globalSetting.getParamConfig().getMarket_rank_freq();
    }

    public int getMarketStatusFreq() {
        return globalSetting.getParamConfig().getMarket_status_freq();
    }

    public int getDelayTimesharingFreq() {
        return globalSetting.getParamConfig().getDelay_timesharing_freq();
    }

    public int getQuotesResendFreq() {
        return globalSetting.getParamConfig().getQuotes_resend_freq();
    }

    public int getRankFreq() {
        return globalSetting.getParamConfig().getRank_freq();
    }

    public boolean isAppUpgradeFromGoogleplay() {
        return globalSetting.getParamConfig().getApp_upgrade_from_googleplay() == 1;
    }

    public int getCurrencyFreq() {
        return globalSetting.getParamConfig().getCurrency_freq();
    }

    public String getQuotesBmpUpgradePrice() {
        return globalSetting.getParamConfig().getQuotes_bmp_upgrade_price();
    }

    public int getTimesharingFreq() {
        return globalSetting.getParamConfig().getTimesharing_freq();
    }

    public int getDelayQuoteRealtimeFreq() {
        return globalSetting.getParamConfig().getDelay_quote_realtime_freq();
    }
    /**
     * Returns the raw UrlBean held in the setting.
     */
    public GlobalSetting.UrlBean getJyCenter2(){
        return globalSetting.getServerUrls().getJyCenter();
    }

    public GlobalSetting.UrlBean getWebCenterInner2(){
        return globalSetting.getServerUrls().getWebCenterInner();
    }

    public GlobalSetting.UrlBean getJyCenterInner2(){
        return globalSetting.getServerUrls().getJyCenterInner();
    }

    public GlobalSetting.UrlBean getQuoteInfoCenter2(){
        return globalSetting.getServerUrls().getQuoteInfoCenter();
    }

    public GlobalSetting.UrlBean getWjCenter2(){
        return globalSetting.getServerUrls().getWjCenter();
    }

    /**
     * CosCenter is not among the groups readCachedSetting checks, so an accepted cached setting
     * can still hold null here.
     */
    public GlobalSetting.UrlBean getCosCenter2(){
        return globalSetting.getServerUrls().getCosCenter();
    }


    /**
     * from is used only in the log line; each call re-runs ApiUrls.initServiceUrls after the
     * setting has been replaced.
     */
    public void resetHttpDomain(String from) {
        Logger.d(tag, "resetHttpDomain From " + from);
        ApiUrls.initServiceUrls();
    }



    /**
     * Same value as getCurrencyFreq.
     */
    public int getCurrencyRateFreq() {
        return getCurrencyFreq();
    }

    /** The rank lists' refresh frequency. */
    public int getUpdateMode() {
        return getRankFreq();
    }
}
