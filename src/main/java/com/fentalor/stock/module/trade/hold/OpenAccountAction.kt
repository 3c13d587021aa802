/*
 * The more row's action opens the account screen for the first order's market, lowercased, or "hk"
 * when the list is empty or that market is null.
 */
package com.fentalor.stock.module.trade.hold

import com.fentalor.stock.module.trade.api.response.TodayOrderListBean
import com.fentalor.stock.module.trade.hold.AccountActivity
import kotlin.Unit

internal class OpenAccountAction(
    private val beans: List<TodayOrderListBean>,
    private val fragment: AccountListTodayOrderFragment
) : () -> Unit {
    override fun invoke() {
        val bean = beans.firstOrNull()
        val market: String = bean?.market?.lowercase() ?: "hk"
        // 跳转到账户详情
        AccountActivity.startWithTab(
            fragment.requireContext(),
            market,
            1,
            true
        )
    }
}
