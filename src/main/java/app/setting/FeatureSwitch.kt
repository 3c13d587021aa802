package app.setting

import feature.FeatureKey

/**
 * The feature checks of FeatureChecks.kt under the name most callers use.
 */
object FeatureSwitch {
    @JvmStatic
    fun anyFeatureEnabled(vararg features: FeatureKey): Boolean = app.setting.anyFeatureEnabled(*features)

    @JvmStatic
    fun allFeaturesEnabled(vararg features: FeatureKey): Boolean = app.setting.allFeaturesEnabled(*features)
}
