/*
 * Sets up an order screen whose header switches between trade accounts and keeps a view pager in
 * step with the chosen account. loadAccounts reads account type numbers from the arguments, turns
 * each known type into an AccountItem and may put a combined entry first. It then selects the
 * first entry through use. use writes the header text and icons, moves the pager to the same
 * position and records the selection. Because of this, subclasses must order fragments the same
 * way as accountList, so that index i of each refers to the same account.
 */
package com.fentalor.stock.module.trade.order

import com.fentalor.stock.module.trade.hold.model.getAllStock
import com.fentalor.stock.module.trade.hold.model.getCrypto
import com.fentalor.stock.module.trade.hold.model.getHk
import com.fentalor.stock.module.trade.hold.model.getHs
import com.fentalor.stock.module.trade.hold.model.getUs
import com.fentalor.stock.module.trade.hold.model.getUsOption

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentAllOrderBinding
import com.fentalor.stock.module.trade.hold.model.AccountItem
import com.fentalor.stock.module.trade.views.AssetAccountPopup
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseBindFragment

/**
 * @description 全部订单父类
 */
open class BaseAllOrderFragment<T : FragmentAllOrderBinding>  : BaseBindFragment<T>() {
    /**
     * Pages for the pager, indexed like accountList: use() passes an account's list position
     * straight to setCurrentItem.
     */
    protected val fragments = mutableListOf<Fragment>()

    protected var pagerAdapter: PagerAdapter?=null

    /**
     * Stays null until loadAccounts runs. Only this class can assign it.
     */
    protected var accountList: List<AccountItem>? = null
        private set
    protected var accountPopup : AssetAccountPopup ?= null
    protected var selectedAccount: AccountItem?  = null
        private set

    /**
     * The popup is built on the first tap only and then reused. Each tap passes it the current
     * list and selection again before showing it under the header.
     */
    private fun setupAccountSwitcher() {
        ViewUtils.setOnClick(mViewBinding.tvAccount,  block = {
            if (accountPopup == null) {
                accountPopup = AssetAccountPopup(requireContext())
                accountPopup?.setOnAccountSelectListener(object : AssetAccountPopup.OnAccountSelectListener {
                    override fun onAccountSelected(position: Int, account: AccountItem?) {
                        use(account, position)
                    }
                })
            }
            accountPopup?.setAccounts(this@BaseAllOrderFragment.accountList, selectedAccount)
            accountPopup?.showAsDropDown(mViewBinding.layoutHeader)
        })
    }



    override fun initBaseView(view: View) {
        super.initBaseView(view)

        setupAccountSwitcher()
        // Selects the first account right away, so the header is filled and the pager sits on page
        // 0 once the view is set up.
        loadAccounts()
    }

    protected open fun loadAccounts() {
        val accountList: MutableList<AccountItem> = ArrayList<AccountItem>()
        // Types that match none of the five checks are skipped, and a repeated type is added
        // twice. For example, a Hong Kong type followed by a US type gives [Hk, Us].
        arguments?.getIntegerArrayList("key_account_list")?.let { accounts ->
            for (account: Int? in accounts) {
                when {
                    account == getHk().accountType ->
                        accountList.add(getHk()) // 港股
                    account == getUs().accountType ->
                        accountList.add(getUs()) // 美股
                    account == getUsOption().accountType ->
                        accountList.add(getUsOption()) // 美股期权
                    account == getHs().accountType ->
                        accountList.add(getHs()) // 沪深
                    account == getCrypto().accountType ->
                        accountList.add(getCrypto()) // 数字货币
                }
            }
        }

        // A missing argument counts as false, so the screen is treated as not history.
        val isHistory = arguments?.getBoolean("KEY_IS_HISTORY", false) ?: false

        // With more than one account outside history mode, a combined entry goes at index 0. For
        // example, [Hk, Us] becomes [All, Hk, Us], and All's marketNames joins the two market
        // names with ",". With zero or one account no combined entry is added.
        if (accountList.size > 1 && !isHistory ) {
            // 显示全部持仓默认选中
            val allPositionAccount = getAllStock().copy()
            allPositionAccount.marketNames =
                accountList.joinToString(",") { MarketUtils.getMarketName(it.market) }
            accountList.add(0, allPositionAccount)
        }
        this.accountList=accountList

        // 当列表为空时必要处理。
        use(accountList.firstOrNull(), 0)
    }

    /**
     * position is the account's index in accountList and selects the pager page with the same
     * index. A null account changes nothing, including selectedAccount.
     */
    protected fun use(account: AccountItem?, position:Int) {
        if (account == null) {
            return
        }
        mViewBinding.tvAccount.setText(account.accountName)
        mViewBinding.tvAccount.setCompoundDrawablesWithIntrinsicBounds(
            ResourceUtils.getDrawable(account.iconRes), null,
            ResourceUtils.getDrawable(R.drawable.arrow_down), null
        )
        // Jumps to the page without animation.
        mViewBinding.viewPager.setCurrentItem(position, false)
        this.selectedAccount=account
    }

    /**
     * Holds the fragment list it is given as is. Its count and pages follow that list, so any
     * change to the list needs a pager data-change notification.
     */
    protected class PagerAdapter (fragmentManager: FragmentManager, fragments: List<Fragment> ) : FragmentPagerAdapter(fragmentManager) {
        private val pages: List<Fragment> = fragments

        override fun getCount(): Int {
            return pages.size
        }

        override fun getItem(position: Int): Fragment {
            return pages[position]
        }
    }

    companion object
}
