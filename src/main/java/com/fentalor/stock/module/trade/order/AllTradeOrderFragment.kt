/*
 * Builds one page per account inside an order-list tab and attaches the pages to a child
 * ViewPager. create packs into the arguments the account types, the account to open first, the
 * condition and smart switches, and the stock, date and history filters. loadAccounts reads them
 * and picks the page type per account. It gives the filter only to the page of the account to open
 * first, then passes that account and its index to use.
 */
package com.fentalor.stock.module.trade.order

import com.fentalor.stock.module.trade.hold.model.getAllStock
import com.fentalor.stock.module.trade.hold.model.getHk
import com.fentalor.stock.module.trade.hold.model.getHs
import com.fentalor.stock.module.trade.hold.model.getUs

import android.os.Bundle

import androidx.core.os.bundleOf

import com.fentalor.stock.databinding.FragmentAllOrderBinding
import com.fentalor.stock.module.trade.hold.model.AccountItem

class AllTradeOrderFragment : BaseAllOrderFragment<FragmentAllOrderBinding>() {

    override fun loadAccounts() {
        super.loadAccounts()
        
        // Null strings are left out. The history flag is always written whenever arguments exist,
        // as false when absent.
        val filterParams = Bundle()
        arguments?.getString(KEY_STOCK_ID)?.let { filterParams.putString(KEY_STOCK_ID, it) }
        arguments?.getString(KEY_DATE_FLAG)?.let { filterParams.putString(KEY_DATE_FLAG, it) }
        arguments?.getString(KEY_START_DATE)?.let { filterParams.putString(KEY_START_DATE, it) }
        arguments?.getString(KEY_END_DATE)?.let { filterParams.putString(KEY_END_DATE, it) }
        arguments?.let { filterParams.putBoolean(KEY_IS_HISTORY, it.getBoolean(KEY_IS_HISTORY)) }
        
        val isCondition = arguments?.getBoolean(KEY_IS_CONDITION) ?: false
        val isAi = arguments?.getBoolean(KEY_IS_AI) ?: false

        var selectedAccount: AccountItem? = null
        var selectedIndex: Int = 0
        // A null accountList adds no pages; the adapter is still set and nothing is passed to use.
        accountList?.forEachIndexed { index, account ->

            if (selectedAccount == null &&
                (arguments?.getInt(KEY_ACCOUNT_TYPE, getHk().accountType) == account.accountType)
            ) {
                selectedIndex = fragments.size
                selectedAccount = account
            }

            // 仅选中的账户页携带筛选参数
            val accountFilterParams = if (account == selectedAccount) filterParams else null
            // Condition and smart pages are made only for the all-stock account type and for
            // accounts equal to the HK, US or HS items; any other account gets no page. Ordinary
            // order pages are made for every account.
            if (isCondition) {
                if (account.accountType == getAllStock().accountType) {
                    fragments.add(
                        StockConditionOrderRecordFrag.newInstance(
                            account.accountId, accountFilterParams
                        )
                    )
                } else if (account == getHk() || account == getUs() || account == getHs()) {
                    fragments.add(
                        StockConditionOrderRecordFrag.newInstance(
                            account.accountId, accountFilterParams
                        )
                    )
                }
            } else if (isAi) {
                if (account.accountType == getAllStock().accountType) {
                    fragments.add(
                        StockSmartOrderRecordFrag.newInstance(
                            account.accountId, accountFilterParams
                        )
                    )
                } else if (account == getHk() || account == getUs() || account == getHs()) {
                    fragments.add(
                        StockSmartOrderRecordFrag.newInstance(
                            account.accountId, accountFilterParams
                        )
                    )
                }
            } else {
                fragments.add(
                    StockOrderRecordFrag.newInstance(
                        account.accountId,
                        accountFilterParams
                    )
                )
            }
        }
        pagerAdapter = BaseAllOrderFragment.PagerAdapter(childFragmentManager, fragments)
        mViewBinding.viewPager.adapter = pagerAdapter
        // Only called when an account matched the requested type.
        selectedAccount?.let { use(it, selectedIndex) }
    }


    companion object {
        const val KEY_IS_CONDITION = "key_is_condition"
        private const val KEY_IS_AI = "key_is_ai"
        private const val KEY_ACCOUNT_LIST = "key_account_list"
        private const val KEY_ACCOUNT_TYPE = "key_account_type"
        private const val KEY_STOCK_ID = "key_stock_id"
        private const val KEY_DATE_FLAG = "key_date_flag"
        private const val KEY_START_DATE = "key_start_date"
        private const val KEY_END_DATE = "key_end_date"

        private const val KEY_IS_HISTORY = "KEY_IS_HISTORY"

        /**
         * Only account types are stored, not the items. A null isHistory leaves the key out, which
         * loadAccounts reads as false.
         */
        fun create(
            accountList: List<AccountItem>, accountType: Int,
            isCondition: Boolean, isAi: Boolean, stockId: String?,
            dateFlag: String?,
            startDate: String?,
            endDate: String?,
            isHistory: Boolean? = false
        ): AllTradeOrderFragment {
            val args = bundleOf(
                KEY_ACCOUNT_LIST to accountList.map {
                    it.accountType
                }
            )
            args.putInt(KEY_ACCOUNT_TYPE, accountType)
            args.putBoolean(KEY_IS_CONDITION, isCondition)
            args.putBoolean(KEY_IS_AI, isAi)
            stockId?.let { args.putString(KEY_STOCK_ID, it) }
            dateFlag?.let { args.putString(KEY_DATE_FLAG, it) }
            startDate?.let { args.putString(KEY_START_DATE, it) }
            endDate?.let { args.putString(KEY_END_DATE, it) }
            isHistory?.let { args.putBoolean(KEY_IS_HISTORY, it) }
            val fragment = AllTradeOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
