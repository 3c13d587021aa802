/*
 * Answers which trading features, markets, locale and account choices are available, using boolean
 * flags from the navigation config's function map. Every query goes through isFeatureEnabled,
 * which returns false for a fixed exclusion list and otherwise remembers each key's first result
 * in a per-instance map. The higher-level helpers combine those flags with string or code
 * matching, user login and quote permission, and message settings.
 */
package app.setting

import android.content.res.Resources
import com.fentalor.stock.utils.AppConfigHolder
import com.fentalor.stock.utils.MarketUtils
import com.yx.basic.common.SingleManager
import feature.FeatureKey
import feature.FeatureStrategy
import java.util.Locale
import message.MessageSettings

/**
 * 交易功能检查器
 *
 * 内含缓存层，避免每次查询都读取导航配置。
 */
class TradeFeatureChecker : FeatureStrategy {

    /**
     * Holds each key's first lookup result. Nothing in this class removes entries, so once a key
     * is cached, later changes to the navigation config are not seen by this instance.
     */
    private val featureCache = mutableMapOf<FeatureKey, Boolean>()
    /**
     * These keys report false whatever the config says, so OPTIONAL_CN never adds markets by
     * itself and the MARKET_CN_INDEX check in getIndexCodes always appends its code.
     */
    private val excludedFeatures = listOf(
        FeatureKey.OPTIONAL_CN,
        FeatureKey.MARKET_CN,
        FeatureKey.MARKET_CN_INDEX
    )

    // ── 核心查询 ──────────────────────────────────────────────

    override fun isFeatureEnabled(feature: FeatureKey): Boolean {
        if (excludedFeatures.contains(feature)) return false
        if (featureCache.containsKey(feature)) return featureCache[feature] ?: false
        return try {
            val navConfig = AppConfigHolder.instance.getNavigationConfig()
            // A missing key gives null and a non-Boolean value fails the safe cast; both resolve
            // to false and are cached.
            val value = navConfig.function[feature.key()] as? Boolean
            val result = value ?: false
            featureCache[feature] = result
            result
        } catch (e: Throwable) {
            featureCache[feature] = false
            false
        }
    }

    // ── 类型安全便捷方法 ──────────────────────────────────────

    override fun anyFeatureEnabledIn(vararg features: FeatureKey): Boolean {
        // Stops at the first enabled key; with no arguments it returns false.
        return features.any { isFeatureEnabled(it) }
    }

    /**
     * Stops at the first disabled key; with no arguments it returns true.
     */
    override fun allFeaturesEnabledIn(vararg features: FeatureKey): Boolean {
        return features.all { isFeatureEnabled(it) }
    }

    // ── 市场可选 ──────────────────────────────────────────────

    override fun getOptionalMarkets(): List<String> {
        // Order is hk, us, then sz and sh together. Because OPTIONAL_CN is excluded, the mainland
        // pair appears only via OPTIONAL_ZHT; HK plus ZHT joins to "hk,sz,sh".
        val markets = mutableListOf<String>()
        if (isFeatureEnabled(FeatureKey.OPTIONAL_HK)) markets.add("hk")
        if (isFeatureEnabled(FeatureKey.OPTIONAL_US)) markets.add("us")
        if (anyFeatureEnabledIn(FeatureKey.OPTIONAL_CN, FeatureKey.OPTIONAL_ZHT)) {
            markets.add("sz")
            markets.add("sh")
        }
        return markets
    }

    override fun getOptionalMarketsJoined(): String {
        return getOptionalMarkets().joinToString(",")
    }

    // ── 条件单 ────────────────────────────────────────────────

    override fun isConditionOrderAvailable(market: String?): Boolean {
        // With no market, any open market-level gate is enough, and the order-type check below is
        // skipped.
        if (market.isNullOrEmpty()) {
            return isFeatureEnabled(FeatureKey.CONDITION_HKMKT) ||
                    isFeatureEnabled(FeatureKey.CONDITION_USMKT) ||
                    isFeatureEnabled(FeatureKey.CONDITION_CNMKT)
        }
        // Only hk, us (case-insensitive) and markets MarketUtils treats as crypto can pass; crypto
        // markets are gated by CONDITION_CNMKT.
        if (!"hk".equals(market, true) &&
            !"us".equals(market, true) &&
            !MarketUtils.isCryptoMarket(market)) {
            return false
        }
        if ("hk".equals(market, true) && !isFeatureEnabled(FeatureKey.CONDITION_HKMKT)) return false
        if ("us".equals(market, true) && !isFeatureEnabled(FeatureKey.CONDITION_USMKT)) return false
        if (MarketUtils.isCryptoMarket(market) && !isFeatureEnabled(FeatureKey.CONDITION_CNMKT)) return false

        // This step ignores the market: any one of the eight order types is enough, so "HK" with
        // CONDITION_HKMKT on but no type enabled returns false.
        return anyFeatureEnabledIn(
            FeatureKey.AYERS_CONDITION_RISES_TO_TRIGGER_PRICE,
            FeatureKey.AYERS_CONDITION_FALLS_TO_TRIGGER_PRICE,
            FeatureKey.AYERS_CONDITION_STOP_LOSS_CALL,
            FeatureKey.AYERS_CONDITION_TWOWAY_LIMIT_ORDER,
            FeatureKey.HS_CONDITION_RISES_TO_TRIGGER_PRICE,
            FeatureKey.HS_CONDITION_FALLS_TO_TRIGGER_PRICE,
            FeatureKey.HS_CONDITION_STOP_LOSS_CALL,
            FeatureKey.HS_CONDITION_TWOWAY_LIMIT_ORDER
        )
    }

    // ── 智能条件 ──────────────────────────────────────────────

    override fun isSmartConditionAvailable(market: String?): Boolean {
        val hk = anyFeatureEnabledIn(
            FeatureKey.SMART_BREAK_BUY_HK, FeatureKey.SMART_BREAK_SELL_HK,
            FeatureKey.SMART_LOW_BUY_HK, FeatureKey.SMART_HIGH_SELL_HK
        )
        val us = anyFeatureEnabledIn(
            FeatureKey.SMART_BREAK_BUY_US, FeatureKey.SMART_BREAK_SELL_US,
            FeatureKey.SMART_LOW_BUY_US, FeatureKey.SMART_HIGH_SELL_US
        )
        val cn = anyFeatureEnabledIn(
            FeatureKey.SMART_BREAK_BUY_CN, FeatureKey.SMART_BREAK_SELL_CN,
            FeatureKey.SMART_LOW_BUY_CN, FeatureKey.SMART_HIGH_SELL_CN
        )

        if (market.isNullOrEmpty()) return hk || us || cn

        if (!"hk".equals(market, true) &&
            !"us".equals(market, true) &&
            !MarketUtils.isCryptoMarket(market)) {
            return false
        }
        // Each gate rejects a market whose own group is empty; once past the gates the result is
        // true, e.g. "us" with SMART_LOW_BUY_US on.
        if ("hk".equals(market, true) && !hk) return false
        if ("us".equals(market, true) && !us) return false
        if (MarketUtils.isCryptoMarket(market) && !cn) return false

        return hk || us || cn
    }

    // ── 股票提醒 ──────────────────────────────────────────────

    override fun hasStockReminder(): Boolean {
        // MessageSettings.isEnabled is consulted only when at least one reminder type is on,
        // because && short-circuits.
        return anyFeatureEnabledIn(
            FeatureKey.STOCK_REMINDER_PRICE,
            FeatureKey.STOCK_REMINDER_HANDICAP,
            FeatureKey.STOCK_REMINDER_EVENT,
            FeatureKey.STOCK_REMINDER_SIGNAL,
            FeatureKey.STOCK_REMINDER_OTHER
        ) && MessageSettings.isEnabled()
    }

    // ── 指数 ──────────────────────────────────────────────────

    override fun getIndexCodes(): List<Int> {
        val indexList = mutableListOf<Int>()
        // The first code is always present and each other code is added only while its flag is
        // off, so enabling MARKET_HK_INDEX yields [60103, 60101].
        indexList.add(60103)
        if (!isFeatureEnabled(FeatureKey.MARKET_HK_INDEX)) indexList.add(60102)
        if (!isFeatureEnabled(FeatureKey.MARKET_CN_INDEX)) indexList.add(60101)
        return indexList
    }

    // ── 支付 ──────────────────────────────────────────────────

    override fun canPayHkStock(): Boolean {
        // Requires the flag, a logged-in user and an hk quote permission of exactly 3; user info
        // is read only after the flag check succeeds.
        return isFeatureEnabled(FeatureKey.MORE_HKSTOCK_PAY_PER_TIME) &&
                SingleManager.getUserInfo().isLogin &&
                SingleManager.getUserInfo().getQuotePermission("hk") == 3
    }

    // ── 区域/Locale ───────────────────────────────────────────

    override fun getLocaleTag(): String {
        val systemLocale: Locale = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            Resources.getSystem().configuration.locale
        }
        val lang = systemLocale.language
        val country = systemLocale.country
        val isEn = isFeatureEnabled(FeatureKey.SETTING_LANG_EN)
        val isSimple = isFeatureEnabled(FeatureKey.SETTING_LANG_SIMPLE)

        // Chinese gives zh_CN only for country CN with SETTING_LANG_SIMPLE, so zh-TW yields zh_HK;
        // other languages, and English without SETTING_LANG_EN, also fall back to zh_HK.
        val tag = if (lang == Locale.CHINA.language) {
            if (country == Locale.CHINA.country && isSimple) "zh_CN" else "zh_HK"
        } else if (lang == Locale.ENGLISH.language && isEn) {
            "en_US"
        } else {
            "zh_HK"
        }
        return tag
    }

    // ── 账户币种解析 ──────────────────────────────────────────

    override fun resolveCurrency(currency: String): String {
        // A requested currency is returned as given, keeping its case, when its account flag is
        // on; USD is also kept for option accounts.
        return when {
            "HKD".equals(currency, true) && isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_HK) -> currency
            "USD".equals(currency, true) && isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_US) -> currency
            "USD".equals(currency, true) && isFeatureEnabled(FeatureKey.OPTION_ACCOUNT_OPEN) -> currency
            "CNY".equals(currency, true) && isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_CN) -> currency
            else -> when {
                // Otherwise the first enabled account in HK, US or option, then CN order wins,
                // e.g. "EUR" with only TRADE_ACCOUNT_CN gives CNY; with no flags on the result is
                // HKD.
                isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_HK) -> "HKD"
                isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_US) || isFeatureEnabled(FeatureKey.OPTION_ACCOUNT_OPEN) -> "USD"
                isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_CN) -> "CNY"
                else -> "HKD"
            }
        }
    }

    override fun resolveTradeMarket(market: String): String {
        return when {
            "hk".equals(market, true) && isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_HK) -> market
            "us".equals(market, true) && isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_US) -> market
            "hs".equals(market, true) && isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_CN) -> market
            "usoption".equals(market, true) && isFeatureEnabled(FeatureKey.OPTION_ACCOUNT_OPEN) -> market
            else -> when {
                // Fallback order is hk, us, hs, usoption, so "usoption" without
                // OPTION_ACCOUNT_OPEN but with TRADE_ACCOUNT_CN resolves to hs.
                isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_HK) -> "hk"
                isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_US) -> "us"
                isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_CN) -> "hs"
                isFeatureEnabled(FeatureKey.OPTION_ACCOUNT_OPEN) -> "usoption"
                else -> "hk"
            }
        }
    }

    // ── 交易平台 ──────────────────────────────────────────────

    override fun isEnabledFor(marketType: Int): Boolean {
        return when (marketType) {
            // Types 41 and 999 are enabled without any flag and unlisted types are disabled; types
            // 10 and 11 accept either of two keys.
            41, 999 -> true
            30 -> isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_HK)
            10 -> anyFeatureEnabledIn(FeatureKey.TRADE_ACCOUNT_US, FeatureKey.ORDER_US_SHORT_ACCOUNT)
            40 -> isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_CN)
            11 -> anyFeatureEnabledIn(FeatureKey.OPTION_ACCOUNT_OPEN, FeatureKey.ORDER_USOPTION_ACCOUNT)
            50 -> isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_OSL)
            60 -> isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_OF)
            61 -> isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_BONDS)
            else -> false
        }
    }
}
