/*
 * Holds the sync ids to query, and the list starts null rather than empty.
 */
package com.fentalor.stock.module.trade.api.request

class QueryConditionInfoReq {
    var syncIdList: List<String>? = null
}
