/*
 * Parses the config's content as JSON into a MoreFunctionSection with Gson, giving null when
 * content is null, empty or fails to parse.
 */
package com.fentalor.stock.module.trade.api.response

import com.google.gson.Gson

fun SystemConfigOtherResponse.parseMoreFunctionSection():
    SystemConfigOtherResponse.MoreFunctionSection? {
    if (content.isNullOrEmpty()) {
        return null
    }
    return runCatching {
        Gson().fromJson(content, SystemConfigOtherResponse.MoreFunctionSection::class.java)
    }.getOrNull()
}
