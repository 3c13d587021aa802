package settings

import com.fentalor.stock.module.quote.view.kline_chart.settings.config.AdjustConfig
import com.fentalor.stock.module.quote.view.kline_chart.settings.config.KLineConfig
import com.fentalor.stock.module.quote.view.kline_chart.settings.config.KlineTechConfig
import app.indicator.ArBrSettings

/**
 * The K-line settings the charts read: adjust type, the sub-chart indicators, the chart mode
 * (changed with [setMode], kept with [apply]) and the ARBR parameters.
 */
class Settings2 private constructor() {

    private var mode = KlineSettingsStore.getChartMode(DEFAULT_MODE)

    /** The adjust type chosen (the K-line settings' shared config, which keeps it when their screen closes). */
    fun getAdjustType(): Int = adjustConfig.adjustType

    /** The sub-chart indicators in their set order (a new list each call). */
    fun getTechNames(): MutableList<String> = KlineTechConfig().subTechNames

    /** The main-chart indicators in their set order (a new list each call). */
    fun getTypeList(): MutableList<String> = KlineTechConfig().mainTechNames

    fun getMode(): Int = mode

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun getDefaultMode(): Int = DEFAULT_MODE

    fun apply() {
        KlineSettingsStore.saveChartMode(mode)
    }

    companion object {
        private const val DEFAULT_MODE = 0

        private val shared by lazy { Settings2() }

        /** One K-line config for every screen, so a choice set in one call is saved by the next. */
        private val klineConfig by lazy { KLineConfig() }

        private val adjustConfig by lazy { AdjustConfig() }

        private val techConfig by lazy { KlineTechConfig() }

        @JvmStatic
        fun getInstance(): Settings2 = shared

        @JvmStatic
        fun get(): Settings2 = shared

        @JvmStatic
        fun getQuoteSettings(): KLineConfig = klineConfig

        @JvmStatic
        fun getChartSettings(): KLineConfig = klineConfig

        @JvmStatic
        fun getAdjustSettings(): AdjustConfig = adjustConfig

        @JvmStatic
        fun getIndicatorOptions(): KlineTechConfig = techConfig

        @JvmStatic
        fun getChartConfig(): KlineTechConfig = techConfig

        @JvmStatic
        fun getArbrSetting(): ArBrSettings = ArBrSettings()
    }
}
