/*
 * Holds one settable language code, which reads 0 until assigned.
 */
package com.fentalor.stock.module.trade.api.request

class EndOrderModifyLanguRequest {
    var language = 0
}
