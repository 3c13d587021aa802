/*
 * Carries one integer moneyType, fixed when the request is built.
 */
package com.fentalor.stock.module.trade.api.request

class FundAllocateInfoRequest(val moneyType: Int)
