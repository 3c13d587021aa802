/*
 * Keeps app configuration fetched from the server: navigation config, organization info, a daily
 * GTD expiry limit and a daily list of VA derivatives. Each value is held in memory fields,
 * persisted in the default MMKV store, and read back lazily by the getters, which cache parsed or
 * default objects so later calls skip storage. loadConfigAsync is the entry point for the first
 * two: it routes each emission by its data type into applyNavigationConfig or
 * saveOrganizationInfo, which update both the fields and storage. Navigation keys carry the
 * current environment name, and GTD and VA keys carry today's date, so each environment and each
 * day has its own entry.
 */
package com.fentalor.stock.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.fentalor.stock.module.config.api.ConfigLoader
import com.fentalor.stock.module.config.bean.NavigationConfigResponse
import com.fentalor.stock.module.config.bean.OrganizationInfoResponseV2
import com.fentalor.stock.module.trade.api.response.GTDExpireDayResponse
import com.fentalor.stock.module.trade.api.response.VADerivativeResponse
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.AppEnvTools
import app.crypto.AesCipher
import app.util.DateUtil
import app.util.CommonUtils
import com.yx.basic.common.SingleManager
import feature.FeatureKey
import io.reactivex.rxjava3.core.Observable
import app.util.FileUtils
import com.tencent.mmkv.MMKV
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Date

/*封装config 统一处理*/
object AppConfigHolder {

    /** The form most callers use for this object. */
    @JvmField
    val instance: AppConfigHolder = this

    /**
     * Gson and ConfigLoader are only built on first access through the delegates below.
     */
    private val gsonLazy = lazy { Gson() }
    private val configLoaderLazy = lazy { ConfigLoader() }
    /**
     * Null means the next getter call reads storage again.
     */
    private var cachedOrganizationInfo: OrganizationInfoResponseV2? = null
    private var cachedNavigationConfig: NavigationConfigResponse? = null
    /**
     * Holds the config as stored or bundled, while cachedNavigationConfig holds what
     * getCachedNavigationConfig serves, which may come from the debug key instead.
     */
    private var cachedRawNavigationConfig: NavigationConfigResponse? = null

    private val gson: Gson by gsonLazy
    private val configLoader: ConfigLoader by configLoaderLazy

    /**
     * 加载配置(同时请求navigationConfig与OrganizationInfoV2接口, 返回成功时处理config配置)
     */
    fun loadConfigAsync(onCompleted: Runnable): Disposable {
        // Both requests run together and their emissions may arrive in either order, so each is
        // recognised by its data type; failed responses are dropped and errors are ignored.
        return Observable.merge(configLoader.navigationConfig(), configLoader.requestOrganizationInfoV2())
            .doFinally {
                // doFinally runs after completion, error or disposal, so onCompleted runs however
                // the requests end.
                onCompleted.run()
            }
            .subscribe({ resp ->
                if (!resp.isSuccess) return@subscribe
                // The navigation payload arrives as a raw JsonElement and is turned back into text
                // so the same string can be parsed and stored.
                if (resp.data is JsonElement) {
                    applyNavigationConfig(resp.data.toString())
                }
                if (resp.data is OrganizationInfoResponseV2) {
                    saveOrganizationInfo(resp.data as OrganizationInfoResponseV2)
                }
            }, { })
    }

    fun saveDebugNavigationConfig(json: String) {
        MMKV.defaultMMKV().putString(debugNavigationConfigKey(), json)
    }

    /**
     * Checks memory first, then the stored JSON; a missing value makes the !! throw inside
     * runCatching and an empty one skips parsing, so both end with a default object that is
     * cached.
     */
    fun getOrganizationInfo(): OrganizationInfoResponseV2 {
        cachedOrganizationInfo?.let { return it }
        kotlin.runCatching {
            val json = MMKV.defaultMMKV().getString("KEY_ORGANIZATION_INFO", null)!!
            if (json.isNotEmpty()) {
                val info = gson.fromJson(json, OrganizationInfoResponseV2::class.java)
                cachedOrganizationInfo = info
                return info ?: OrganizationInfoResponseV2.createDefault()
            }
        }
        return OrganizationInfoResponseV2.createDefault().also {
            cachedOrganizationInfo = it
        }
    }

    val organizationShortName: String? get() = getOrganizationInfo().shortName

    /**
     * Prefers the config under the debug key when it is stored and parses; otherwise it uses a
     * copy of getNavigationConfig, and either result is cached.
     */
    fun getCachedNavigationConfig(): NavigationConfigResponse {
        cachedNavigationConfig?.let { return it }
        return kotlin.runCatching {
            val json = MMKV.defaultMMKV().getString(debugNavigationConfigKey(), null)!!
            if (json.isNotEmpty()) {
                gson.fromJson(json, NavigationConfigResponse::class.java).also {
                    cachedNavigationConfig = it
                }
            } else null
        }.getOrNull() ?: getNavigationConfig().let {
            // Built from the raw config with its function map copied, then kept for
            // later calls.
            it.copy(function = it.function.toMutableMap())
        }.also {
            cachedNavigationConfig = it
        }
    }

    /**
     * Compares the MMKV copy with the decrypted bundled file and keeps the higher version, with
     * the file winning ties: stored 5 and file 3 gives the stored one, both 4 gives the file; a
     * missing source counts as an empty NavigationConfigResponse.
     */
    fun getNavigationConfig(): NavigationConfigResponse {
        cachedRawNavigationConfig?.let { return it }
        return kotlin.runCatching {
            // 读取缓存的配置
            val cachedConfig = readNavigationConfigFromCache() ?: NavigationConfigResponse()
            // 读取文件中的 配置（需要解密的content）
            val fileConfig = readNavigationConfigFromFile() ?: NavigationConfigResponse()

            (if (cachedConfig.version > fileConfig.version) cachedConfig else fileConfig)
                .also { cachedRawNavigationConfig = it }
        }.getOrNull() ?: NavigationConfigResponse().also {
            cachedRawNavigationConfig = it
        }
    }


    // ---------------- private helpers ----------------------------------

    private fun navigationConfigKey(): String {
        // The environment name in the key keeps the configs of different environments apart.
        return "KEY_NAVIGATION_CONFIG_" + AppEnvTools.currentEnvName()
    }

    private fun debugNavigationConfigKey(): String {
        return "KEY_NAVIGATION_CONFIG_DEBUG_" + AppEnvTools.currentEnvName()
    }

    private fun applyNavigationConfig(json: String) {
        val response = gson.fromJson(json, NavigationConfigResponse::class.java)
        // A response with an empty function map is ignored entirely, leaving storage and memory
        // unchanged.
        if (response.function.isEmpty()) return
        saveNavigationConfigToCache(json)
        cachedRawNavigationConfig = response
        // getCachedNavigationConfig may rebuild from the raw config just set, in which case the
        // versions match and nothing more happens; a differing version is also written to the
        // debug key, so it wins on later reads, and replaces the served copy.
        if (getCachedNavigationConfig().version == response.version) return
        saveDebugNavigationConfig(json)
        cachedNavigationConfig = response.copy(
            function = response.function.toMutableMap(),
            version = response.version
        )
    }

    /**
     * Memory is updated before storage, so getOrganizationInfo sees the new info at once.
     */
    private fun saveOrganizationInfo(info: OrganizationInfoResponseV2) {
        cachedOrganizationInfo = info
        val json = gson.toJson(info)
        MMKV.defaultMMKV().putString("KEY_ORGANIZATION_INFO", json)
    }

    private fun saveNavigationConfigToCache(json: String) {
        MMKV.defaultMMKV().putString(navigationConfigKey(), json)
    }

    /**
     * A missing key (through the !!), empty text or bad JSON all give null.
     */
    private fun readNavigationConfigFromCache(): NavigationConfigResponse? = runCatching {
        val raw = MMKV.defaultMMKV().getString(navigationConfigKey(), null)!!
        if (raw.isNotEmpty()) gson.fromJson(raw, NavigationConfigResponse::class.java) else null
    }.getOrNull()

    /**
     * Gives null on a missing file, a failed decryption or bad JSON; the file name carries the
     * environment name.
     */
    private fun readNavigationConfigFromFile(): NavigationConfigResponse? = runCatching {
        val content = FileUtils.readFile(
            "config/navigationConfig_" + AppEnvTools.currentEnvName(),
            BaseApplication.getInstance()
        )!!
        val text = decryptConfigText(content)
        if (!text.isNullOrEmpty()) gson.fromJson(
            text, NavigationConfigResponse::class.java
        ) else null
    }.getOrNull()


    /**
     * Decrypts Base64 text with AesCipher; any exception becomes null.
     */
    fun decryptConfigText(
        text: String
    ): String? = runCatching { AesCipher.decryptFromBase64(text, "YOUR_CONFIG_DECRYPT_KEY") }.getOrNull()



    // ---------------------------- GTD -------------------------------------

    /**
     * 服务侧的配置: 设置GTD最多可设置时间(单位:天).
     * 根据服务侧回调刷新此配置.
     *
     * @return 当天缓存的值, 没有缓存时返回 -1
     */
    fun getGtdExpireDayValue(): Int {
        // Today's date in the key makes a stored value valid for that day only; -1 means nothing
        // is stored for today.
        val key = String.format("KEY_GTD_EXPIRE_DAY_%s", DateUtil.format(Date(), "yyyy-MM-dd"))
        return MMKV.defaultMMKV().getInt(
            key,
            /* default */
            -1
        )
    }

    /**
     * Does nothing unless the feature strategy reports all four GTD features enabled, and sends
     * the request only when today has no stored value; the subscription is not returned and errors
     * are ignored.
     */
    fun requestGtdExpireDay() {
        if (!SingleManager.getFeatureStrategy().allFeaturesEnabledIn(
                FeatureKey.ORDER_TIME_GTD_HK,
                FeatureKey.ORDER_TIME_GTC_US,
                FeatureKey.ORDER_TIME_GTD_ASHARE,
                FeatureKey.CONDITION_GTDORDER
            )
        ) {
            return
        }
        val cachedValue = getGtdExpireDayValue()
        if (cachedValue == -1) {
            configLoader.queryGTDExpireDay()
                .filter { it.isSuccess }
                .subscribe(
                    { saveGtdExpireDay(it.data) },
                    { }
                )
        }
    }

    // 服务侧没有设置时默认180天
    private fun saveGtdExpireDay(response: GTDExpireDayResponse) {
        val key = String.format("KEY_GTD_EXPIRE_DAY_%s", DateUtil.format(Date(), "yyyy-MM-dd"))
        // A numeric orderExpiryDate such as "90" is stored as 90; an empty or non-numeric one
        // falls back to 180.
        MMKV.defaultMMKV().putInt(key, response.orderExpiryDate.toIntOrNull() ?: 180)
    }

    // ---------------------------- VA -------------------------------------

    /**
     * @return the running request, or null when none was needed
     */
    fun requestVADerivative(): Disposable? {
        // Requests only when the VA feature is on and today's key holds no list; the response data
        // is stored as JSON under that key.
        if (SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.ORDER_DERIVATIVES_RISK_ALERTS_VA)) {
            val key = String.format("KEY_VA_DERIVATIVE_%s", DateUtil.format(Date(), "yyyy-MM-dd"))
            // 当天没有缓存时才请求
            if (MMKV.defaultMMKV().getString(key, null).isNullOrEmpty()) {
                return configLoader.queryVADerivative()
                    .filter { it.isSuccess }
                    .subscribe(
                        { MMKV.defaultMMKV().putString(key, gson.toJson(it.data)) },
                        { }
                    )
            }
        }
        // Reached when the feature is off or today's list is already stored.
        return null
    }

    /** The order screen's name for [requestVADerivative]. */
    fun requestVaDerivativeRisk(): Disposable? = requestVADerivative()

    /**
     * True when today's stored list has an entry whose market equals the mapped market code and
     * whose symbol equals the given one, both ignoring case; no list for today or any parse error
     * gives false.
     */
    fun isVADerivative(market: String, symbol: String): Boolean {
        return kotlin.runCatching {
            val key = String.format("KEY_VA_DERIVATIVE_%s", DateUtil.format(Date(), "yyyy-MM-dd"))
            val json = MMKV.defaultMMKV().getString(key, null)
            if (json.isNullOrEmpty()) {
                // runCatching is inline, so this return leaves isVADerivative directly.
                return false
            }
            val type = object : TypeToken<List<VADerivativeResponse>>() {}.type
            val list = gson.fromJson<List<VADerivativeResponse>>(json, type)!!
            list.firstOrNull {
                it.market.equals(CommonUtils.mapMarketCode(market), true) &&
                    it.symbol.equals(symbol, true)
            } != null
        }.getOrDefault(false)
    }
}
