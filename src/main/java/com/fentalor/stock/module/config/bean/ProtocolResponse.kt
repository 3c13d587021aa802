/*
 * Data class pairing a protocol's name with its URL.
 */
package com.fentalor.stock.module.config.bean

import androidx.annotation.Keep

@Keep
data class ProtocolResponse(

    val protocolName: String,

    val protocolUrl: String
)
