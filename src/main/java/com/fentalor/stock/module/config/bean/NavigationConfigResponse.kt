/*
 * Data class for a navigation config: app type, feature-flag map by name, version and grayscale
 * flag.
 */
package com.fentalor.stock.module.config.bean

import androidx.annotation.Keep

@Keep
data class NavigationConfigResponse(
    val appType: Int = 55,
    val function: MutableMap<String, @JvmSuppressWildcards Boolean> = LinkedHashMap(),
    val version: Int = 0,
    val grayscale: Boolean? = false
)
