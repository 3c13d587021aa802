/*
 * Market and symbol pair; @Keep stops code shrinking from removing or renaming it.
 */
package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

@Keep
data class VADerivativeResponse(
    val market: String,
    val symbol: String,
)
