/*
 * Extension that returns a fund allocation account's fundAccount string unchanged.
 */
package com.fentalor.stock.module.trade.api.response

fun FundAllocateInfoResponse.FundAllocateAccount.extractFundAccount(): String {
    return fundAccount
}
