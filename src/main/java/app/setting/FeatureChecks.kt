/*
 * Top-level shortcuts that fetch the shared feature strategy from SingleManager and forward any-of
 * or all-of flag checks to it.
 */
package app.setting

import com.yx.basic.common.SingleManager
import feature.FeatureKey

fun anyFeatureEnabled(vararg features: FeatureKey): Boolean {
    val checker = SingleManager.getFeatureStrategy()
    return checker.anyFeatureEnabledIn(*features)
}

fun allFeaturesEnabled(vararg features: FeatureKey): Boolean {
    val checker = SingleManager.getFeatureStrategy()
    return checker.allFeaturesEnabledIn(*features)
}
