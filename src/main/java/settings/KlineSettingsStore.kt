package settings

import com.yx.basic.common.MmkvStore

/**
 * Where the K-line settings (adjust type, chart and indicator choices as JSON, chart mode) are
 * kept.
 */
object KlineSettingsStore {

    private const val KEY_ADJUST_TYPE = "key_kline_adjust_type"
    private const val KEY_KLINE_CONFIG = "key_kline_config"
    private const val KEY_KLINE_TECH_CONFIG = "key_kline_tech_config"
    private const val KEY_CHART_MODE = "key_kline_chart_mode"

    private val store = MmkvStore("kline_settings")

    /** 1 (the default adjust type) when nothing is stored. */
    @JvmStatic
    fun getAdjustType(): Int = store.getInt(KEY_ADJUST_TYPE, 1)

    @JvmStatic
    fun saveAdjustType(adjustType: Int) = store.putInt2(KEY_ADJUST_TYPE, adjustType)

    /** "" when nothing is stored. */
    @JvmStatic
    fun getKlineConfig(): String = store.getStringOrEmpty(KEY_KLINE_CONFIG)

    @JvmStatic
    fun saveKlineConfig(json: String?) = store.putString2(KEY_KLINE_CONFIG, json)

    /** "" when nothing is stored. */
    @JvmStatic
    fun getKlineTechConfig(): String = store.getStringOrEmpty(KEY_KLINE_TECH_CONFIG)

    @JvmStatic
    fun saveKlineTechConfig(json: String?) = store.putString2(KEY_KLINE_TECH_CONFIG, json)

    @JvmStatic
    fun getChartMode(defaultMode: Int): Int = store.getInt(KEY_CHART_MODE, defaultMode)

    @JvmStatic
    fun saveChartMode(mode: Int) = store.putInt2(KEY_CHART_MODE, mode)
}
