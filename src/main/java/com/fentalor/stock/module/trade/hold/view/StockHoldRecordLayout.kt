/*
 * Shows one account's holdings in the shared layout and re-sorts them when a header column is
 * tapped. bindModel copies the account's rows into datas, optionally dropping zero positions, and
 * configures the adapter. It then calls applySort, which rebuilds sortDatas, the list given to the
 * adapter, from datas. onStateChanged maps the tapped column to a sort field and calls applySort
 * again. Tapping a row runs the adapter's Runnable, which opens the account detail screen.
 */
package com.fentalor.stock.module.trade.hold.view

import app.setting.allFeaturesEnabled

import com.fentalor.stock.module.trade.hold.model.getCrypto
import com.fentalor.stock.module.trade.hold.model.getFund

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.module.trade.hold.AccountActivity
import com.fentalor.stock.module.trade.hold.model.AccountItem
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.utils.toSafeDouble
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter
import feature.FeatureKey
import app.util.PinyinUtils

class StockHoldRecordLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : BaseHoldRecordLayout(context, attributeSet, defStyle) {

    init {
        // Enabled at construction so that header taps reach onStateChanged from the start.
        setSortEnable(true)
    }

    /**
     * sortDatas is refilled from datas; currentSort 0 keeps the order of datas, 2 sorts ascending
     * and any other state sorts descending. sortDatas is the list the adapter was built with.
     */
    fun applySort() {
        sortDatas.clear()
        sortDatas.addAll(datas)
        if (currentSort != 0) {
            // sortWith is a stable sort, so rows with equal keys keep their order from datas. For
            // example, with sortType 0 and currentSort 2, profits "5" and "-3" sort as -3 and then
            // 5.
            sortDatas.sortWith { t1: HoldInfo, t2: HoldInfo ->
                when (sortType) {
                    // sortType 0 sorts by today's profit, 1 by holding balance, 2 by absolute
                    // market value, 3 by cost price and 4 by name.
                    0 ->
                        if (currentSort == 2)
                            t1.todayProfitLocal.toSafeDouble().compareTo(t2.todayProfitLocal.toSafeDouble())
                        else
                            t2.todayProfitLocal.toSafeDouble().compareTo(t1.todayProfitLocal.toSafeDouble())
                    1 ->
                        if (currentSort == 2)
                            t1.holdingBalance.toSafeDouble().compareTo(t2.holdingBalance.toSafeDouble())
                        else
                            t2.holdingBalance.toSafeDouble().compareTo(t1.holdingBalance.toSafeDouble())
                    2 ->
                        if (currentSort == 2)
                            t1.absMarketValueLocal.toSafeDouble().compareTo(t2.absMarketValueLocal.toSafeDouble())
                        else
                            t2.absMarketValueLocal.toSafeDouble().compareTo(t1.absMarketValueLocal.toSafeDouble())
                    // A null costPrice compares as 0.0, so such rows sort among the zero-cost
                    // rows.
                    3 ->
                        if (currentSort == 2)
                            (t1.costPrice ?: 0.0).compareTo(t2.costPrice ?: 0.0)
                        else
                            (t2.costPrice ?: 0.0).compareTo(t1.costPrice ?: 0.0)
                    // Only the pinyin initial of the first character is compared, so two names
                    // that start with the same character are equal and keep their order from
                    // datas.
                    4 -> {
                        // Entries without a name are always placed last.
                        if (currentSort == 2) {
                            when {
                                t1.symbolName.isNullOrEmpty() && t2.symbolName.isNullOrEmpty() -> 0
                                t1.symbolName.isNullOrEmpty() -> 1
                                t2.symbolName.isNullOrEmpty() -> -1
                                else -> t1.symbolName?.pinyinInitialOf()
                                    ?.compareTo(t2.symbolName?.pinyinInitialOf() ?: "") ?: 0
                            }
                        } else {
                            // Only the final comparison swaps t1 and t2, and the empty-name checks
                            // match the ascending branch.
                            when {
                                t1.symbolName.isNullOrEmpty() && t2.symbolName.isNullOrEmpty() -> 0
                                t1.symbolName.isNullOrEmpty() -> 1
                                t2.symbolName.isNullOrEmpty() -> -1
                                else -> t2.symbolName?.pinyinInitialOf()
                                    ?.compareTo(t1.symbolName?.pinyinInitialOf() ?: "") ?: 0
                            }
                        }
                    }
                    else -> 0
                }
            }
        }
        // The whole list is redrawn because any row may have moved.
        viewBinding.recyclerView.adapter?.notifyDataSetChanged()
    }

    fun bindModel(item: AccountItem?, hideMode: Boolean) {
        this.holdModel = item
        val holdInfos = item?.assetItem?.holdInfos
        // When the item or its holdInfos is null, datas keeps its previous rows, but the hide
        // mode, adapter settings and headers are still updated.
        if (holdInfos != null) {
            this.datas.clear()
            // Positions with a zero amount are left out when the setting asks for it.
            if (allFeaturesEnabled(FeatureKey.HIDE_ZEROPOSITION)) {
                // A row is kept only if both amounts are nonzero, so a row with enableAmount 0.0
                // and currentAmount 100 is dropped.
                this.datas.addAll(holdInfos.filter { it.enableAmount != 0.0 && it.currentAmount != 0.0 })
            } else {
                this.datas.addAll(holdInfos)
            }
        }
        this.hide = hideMode
        (viewBinding.recyclerView.adapter as StockHoldAdapter).apply {
            setHideMode(hideMode)
            // The count uses the unfiltered holdInfos size, taken before zero positions are
            // removed.
            setDataCount(holdModel?.assetItem?.holdInfos?.size ?: 0)
            // A null model counts as available.
            setAvailable(holdModel?.isAvailable ?: true)
        }
        // This must follow the refill of datas so that sortDatas is copied from the new rows.
        applySort()
        // With no rows, the title and list are hidden and the empty view is shown instead.
        if (datas.isNotEmpty()) {
            viewBinding.recyclerView.visibility = View.VISIBLE
            viewBinding.titleBinding.root.visibility = View.VISIBLE
            viewBinding.emptyView.visibility = View.GONE
        } else {
            viewBinding.recyclerView.visibility = View.GONE
            viewBinding.titleBinding.root.visibility = View.GONE
            viewBinding.emptyView.visibility = View.VISIBLE
        }
        viewBinding.titleBinding.run {
            ViewUtils.setActivated(
                tvTodayProfit,
                holdModel == getCrypto() || !(holdModel?.isAvailable ?: true)
            )
            // Fund accounts get fund-specific header labels, and every other account uses the
            // stock labels.
            if (holdModel == getFund()) {
                nameText.text = ResourceUtils.getString(R.string.fund_name)
                valueText.text = ResourceUtils.getString(R.string.value_and_qty)
                costText.text = ResourceUtils.getString(R.string.nav_and_cost)
            } else {
                nameText.text = ResourceUtils.getString(R.string.optionalStockManager_nameCode)
                valueText.text = ResourceUtils.getString(R.string.value_and_amount)
                costText.text = ResourceUtils.getString(R.string.now_and_cost)
            }
        }

    }

    private fun String.pinyinInitialOf(): String {
        // An empty string is returned unchanged, and otherwise only the first character is
        // converted.
        if (this.isEmpty()) return this
        val first = this.substring(0, 1)
        val pinyinInitial = PinyinUtils.getPinYinHeadChar(first)
        return pinyinInitial
    }

    /**
     * This runs from the base init, and the Runnable reads holdModel only when a row is tapped.
     */
    override fun getHVSAdapter(): HVSRecyclerAdapter<Any> = StockHoldAdapter(
        context,
        false,
        sortDatas,
        0,
        Runnable { openAccountDetail() }
    )

    override fun onStateChanged(index: Int, state: Int) {
        // Both fields are set before applySort reads them.
        currentSort = state
        // Maps the clicked title column to the field that is sorted by.
        sortType = when (index) {
            // Column 0 sorts by market value, 1 by cost, 2 by today's profit, 3 by holding balance
            // and 4 by name, and any other index falls back to today's profit.
            0 -> 2
            1 -> 3
            2 -> 0
            3 -> 1
            4 -> 4
            else -> 0
        }
        applySort()
    }

    private fun openAccountDetail() {
        // A tap does nothing until a model has been bound.
        holdModel?.let { AccountActivity.startWithTab(context, it.accountId, 0, true) }
    }

    /**
     * This initializer runs after the base init, so the field is null until bindModel sets it.
     */
    private var holdModel: AccountItem? = null
}
