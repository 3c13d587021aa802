/*
 * When an Rx stream emits Unit, this sends the user to the first thing still missing for US
 * quotes. A logged-out user goes to login, and a user without an account goes to the trade link. A
 * user who has not signed the statement gets the statement screen; when it returns, user info is
 * refreshed and the fragment is notified. When all three checks pass, nothing happens.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.UsQuoteStatementActivity
import com.fentalor.stock.utils.TradeAuthUtil
import com.yx.basic.common.SingleManager
import io.reactivex.rxjava3.functions.Consumer
import router.LinkOpener

internal class AccountCheckListener<T : Any> constructor(private val fragment: StockQuoteFragment) :
    Consumer<T> {
    override fun accept(t: T) {
        // Only Unit is accepted. Any other value makes the cast throw.
        checkAccount(t as Unit)
    }

    fun checkAccount(it: Unit) {
        // The bit with value 2 in extendStatus is read as the signed flag; for example,
        // extendStatus 3 gives 3 and 2 = 2, so it counts as signed.
        val statement =
            (SingleManager.getUserInfo().extendStatus and 2) == 2
        if (!SingleManager.getUserInfo().isLogin) {
            LoginActivity.start(fragment.context)
        } else if (!SingleManager.getUserInfo().isOpenedAccount) {
            // 没开户去开户
            LinkOpener.open(
                fragment.context, "fentaLor-goto://main_trade"
            )
        } else if (!statement) {
            // 开户了签署美股行情协议
            UsQuoteStatementActivity.startForResult(
                fragment.requireActivity()
            ) { activity, requestCode, resultCode, data ->
                TradeAuthUtil.refreshUserInfoWithLoading(
                    fragment.requireActivity(), true, fragment.bindToLifecycle()
                ) { StockQuoteFragment.onUserInfoRefreshed(fragment) }
            }
        }
    }
}
