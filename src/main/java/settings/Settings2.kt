package settings

import com.fentalor.stock.module.quote.view.kline_chart.settings.config.KlineTechConfig
import app.indicator.ArBrSettings

/**
 * The K-line settings the charts read: adjust type, the sub-chart indicators, the chart mode
 * (changed with [setMode], kept with [apply]) and the ARBR parameters.
 */
class Settings2 private constructor() {

    private var mode = KlineSettingsStore.getChartMode(DEFAULT_MODE)

    fun getAdjustType(): Int = KlineSettingsStore.getAdjustType()

    /** The sub-chart indicators in their set order (a new list each call). */
    fun getTechNames(): MutableList<String> = KlineTechConfig().subTechNames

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

        private val instance by lazy { Settings2() }

        @JvmStatic
        fun getInstance(): Settings2 = instance

        @JvmStatic
        fun get(): Settings2 = instance

        @JvmStatic
        fun getArbrSetting(): ArBrSettings = ArBrSettings()
    }
}
