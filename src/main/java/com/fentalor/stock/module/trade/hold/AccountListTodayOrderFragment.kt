/*
 * Shows each eligible account as a header card, an optional order list and a bottom card, all
 * chained in one ConcatAdapter. updateAssets rebuilds the chain from the base class's account
 * items, while a tap on a header's arrow toggles that account in expandedAccountIds and attaches
 * or detaches its order list. buildItems orders and caps the order rows. Adapters in the three
 * maps share appCardType keys and are reused across rebuilds.
 */
package com.fentalor.stock.module.trade.hold

import com.fentalor.stock.module.trade.hold.model.getCrypto
import com.fentalor.stock.module.trade.hold.model.getHk
import com.fentalor.stock.module.trade.hold.model.getHs
import com.fentalor.stock.module.trade.hold.model.getUs
import com.fentalor.stock.module.trade.hold.model.getUsOption

import model.DividerItem
import model.EmptyItem as EmptyOrderItem
import model.MoreItem
import model.OrderItem
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean
import com.fentalor.stock.module.trade.hold.model.AccountItem
import com.fentalor.stock.module.trade.order.adapter.OrderListAdapter
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseActivity
import kotlin.math.max
import viewholder.ViewOps

/**
 * 今日订单的组合，一个账户多个今日订单卡片
 */
class AccountListTodayOrderFragment : BaseAccountListFragment() {
    /**
     * Holds, for each shown account, its header adapter, then its order adapter when attached,
     * then its bottom card adapter.
     */
    private val concatAdapter = ConcatAdapter()
    /**
     * Each header adapter holds a single AccountItem row and is built once at construction, then
     * re-added on every rebuild.
     */
    private val accountAdapters = mapOf<Int, SlimAdapter>(
        getUs().appCardType to buildAccountAdapter(getUs()),
        getHk().appCardType to buildAccountAdapter(getHk()),
        getHs().appCardType to buildAccountAdapter(getHs()),
        getUsOption().appCardType to buildAccountAdapter(getUsOption()),
        getCrypto().appCardType to buildAccountAdapter(getCrypto())
    )
    private val orderAdapters = mapOf<Int, OrderListAdapter>(
        getUs().appCardType to buildOrderAdapter(),
        getHk().appCardType to buildOrderAdapter(),
        getHs().appCardType to buildOrderAdapter(),
        getUsOption().appCardType to buildOrderAdapter(),
        getCrypto().appCardType to buildOrderAdapter(),
    )
    private class EmptyItem

    private val bottomAdapters = mapOf<Int, SlimAdapter>(
        getUs().appCardType to buildBottomAdapter(),
        getHk().appCardType to buildBottomAdapter(),
        getHs().appCardType to buildBottomAdapter(),
        getUsOption().appCardType to buildBottomAdapter(),
        getCrypto().appCardType to buildBottomAdapter()
    )

    /**
     * A single row with the bottom card layout; the binder sets nothing, so the row shows the
     * layout as it is.
     */
    private fun buildBottomAdapter() = SlimAdapter.create().bindView(
        R.layout.item_today_order_card_bottom, EmptyItem::class.java
    ) { _, _ ->
    }.data(
        mutableListOf(
            EmptyItem()
        )
    )


    /**
     * When expanded is true the adapter is detached; otherwise it is placed right after this
     * account's header and refilled from the account's today's orders.
     */
    private fun updateOrderAdapter(
        adapter: OrderListAdapter,
        account: AccountItem,
        expanded: Boolean
    ) {
        if (expanded) {
            concatAdapter.removeAdapter(adapter)
        } else {
            val adapters = concatAdapter.adapters
            // If the header is not in the chain, indexOf gives -1 and the list goes to the front;
            // a header at index 2 gives insertion at 3.
            val index = adapters.indexOf(accountAdapters[account.appCardType]) + 1
            concatAdapter.addAdapter(max(0, index), adapter)
            val todayOrders = account.assetItem?.todayOrders ?: ArrayList()
            val items = buildItems(adapter, todayOrders)

            adapter.setItems(items)
        }
    }

    /**
     * The result is the empty-order row when there are no active orders, then the active rows,
     * then a divider and the inactive rows when any exist.
     */
    private fun buildItems(
        adapter: OrderListAdapter,
        list: List<TodayOrderListBean>
    ): MutableList<Any> {
        val dataList = mutableListOf<Any>()
        val activeOrders = mutableListOf<OrderItem>()
        val inactiveOrders = mutableListOf<OrderItem>()
        list.forEach { todayOrder ->
            val orderItems = todayOrder.buildOrderItem(requireActivity() as BaseActivity)
            // first() throws if buildOrderItem returns no rows, so each order must yield at least
            // one; only that row starts the group and carries the actions.
            val firstItem = orderItems.first()
            firstItem.isFirst = true
            // The RefreshOrdersAction callback clears this adapter's selected order and asks the
            // view model to load orders again.
            firstItem.cancelAction = todayOrder.buildCancelMarketAction(mActivity, list, RefreshOrdersAction(adapter, viewModel), null)
            firstItem.modifyAction = todayOrder.buildModifyAction(mActivity, todayOrder.isSupportModify, NoOpAction)
            if (todayOrder.isActive) {
                activeOrders.addAll(orderItems)
            } else {
                inactiveOrders.addAll(orderItems)
            }
        }


        val moreItem = MoreItem(OpenAccountAction(list, this))


        if (activeOrders.isEmpty()) {
            dataList.add(EmptyOrderItem())
        }
        dataList.addAll(activeOrders)

        if (inactiveOrders.isNotEmpty()) {
            dataList.add(DividerItem())
        }
        dataList.addAll(inactiveOrders)
        // Worked case: with 1002 rows, where row 999 continues a group and row 1000 starts one,
        // end becomes 1000, rows 0 to 999 are kept and the more row follows, so no group is split.
        return if (dataList.size > 999) {
            // Cut before the first group start (or non-order row) from index 999 on, then append the "more" row
            var end = 999
            for (i in dataList.indices) {
                val item = dataList[i]
                val isBoundary = item !is OrderItem || item.isFirst
                if (i >= 999 && isBoundary) {
                    end = i
                    break
                }
                end = i
            }
            // subList is a view over dataList, so the add inserts the more row into dataList at
            // end, and the view is returned.
            val capped = dataList.subList(0, end)
            capped.add(moreItem)
            capped
        } else dataList
    }

    private fun buildOrderAdapter() = OrderListAdapter().apply {
        setShowHeader(true)
        setSplitByState(true)
        setEmptyClickListener(EmptyHolderStyler)
        setOrderClickListener(OrderHolderStyler)
    }

    /**
     * Binds the icon, the name with its today's-order count (a null list shows name(0)), and an
     * arrow at 90 degrees when the id is in expandedAccountIds, -90 otherwise.
     */
    private fun buildAccountAdapter(account: AccountItem) = SlimAdapter.create().bindView(
        getItemLayoutId(), AccountItem::class.java
    ) { item, injector ->
        val size = item.assetItem?.todayOrders?.size ?: 0
        injector.image(R.id.account_type_iv, item.iconRes)
        injector.text(R.id.account_name_tv, String.format("%s(%s)", item.accountName, size))
        val expanded = expandedAccountIds.contains(item.appCardType)
        injector.findView<View>(R.id.item_iv_arrow).rotation = if (expanded) 90.0f else -90.0f
        // A tap toggles the id and then attaches or detaches the order list; notifyDataSetChanged
        // rebinds every row so the arrow takes its new rotation.
        injector.clicked(R.id.layout_mask_arrow) {
            if (expandedAccountIds.contains(item.appCardType)) {
                expandedAccountIds.remove(item.appCardType)
            } else {
                expandedAccountIds.add(item.appCardType)
            }
            orderAdapters[account.appCardType]?.let { adapter ->
                updateOrderAdapter(adapter, account, expandedAccountIds.contains(item.appCardType))
            }
            concatAdapter.notifyDataSetChanged()
        }
    }.data(mutableListOf(account))


    override fun updateAssets(response: AssetsResponse?) {
        super.updateAssets(response)
        // A snapshot is walked so that removing adapters does not change the list being iterated;
        // the chain is rebuilt from scratch each time.
        val adapters = concatAdapter.adapters.toList()
        adapters.forEach {
            concatAdapter.removeAdapter(it)
        }
        val accounts = items.filterIsInstance(AccountItem::class.java)
        accounts.forEach { account ->
            val expanded = expandedAccountIds.contains(account.appCardType)
            accountAdapters[account.appCardType]?.let {
                concatAdapter.addAdapter(it)
            }
            orderAdapters[account.appCardType]?.let { adapter ->
                updateOrderAdapter(adapter, account, expanded)
            }
            bottomAdapters[account.appCardType]?.let {
                concatAdapter.addAdapter(it)
            }
        }

        if (mViewBinding.recyclerView.adapter != concatAdapter) {
            mViewBinding.recyclerView.adapter = concatAdapter
        }

        concatAdapter.notifyDataSetChanged()

    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        mViewBinding.recyclerView.apply {
            clipChildren = false
            clipToPadding = false
            setPadding(
                paddingLeft,
                paddingTop + DensityUtils.dpToPx(12.0f),
                paddingRight,
                paddingBottom
            )
        }
    }

    override fun getItemLayoutId() = R.layout.item_account_list_today_order

    override fun bindSubItem(assetAccount: AccountItem, injector: ViewOps<*>) = Unit

    override fun filterAccount(assetAccount: AccountItem): Boolean {
        // Account type ids that show today's orders
        return arrayOf(10, 30, 40, 11, 50).contains(assetAccount.appCardType)
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // On becoming visible, the current assets value is set again so its observers run with the
        // same data; nothing happens while it is null.
        if (visible) {
            if (viewModel.getAssets().value!=null){
                viewModel.getAssets().setValue(viewModel.getAssets().value!!)


            }
        }
    }

}
