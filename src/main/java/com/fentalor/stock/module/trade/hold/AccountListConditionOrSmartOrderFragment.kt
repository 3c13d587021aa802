/*
 * Lists accounts whose market supports condition orders or smart orders, one mode per instance,
 * set in the fragment arguments by the two factory methods. For each account card, bindSubItem
 * fills a nested RecyclerView with that account's orders through a SlimAdapter and shows the empty
 * text when there are none. Tapping an order card expands it by storing its id in selectedOrderId
 * and rebinding the list. Becoming visible with loaded assets, and any cancel, re-subscribes the
 * order stream for the current mode.
 */
package com.fentalor.stock.module.trade.hold

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemConditionOrderBinding
import com.fentalor.stock.databinding.ItemSmartOrderBinding
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse
import com.fentalor.stock.module.trade.hold.model.AccountItem
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.common.SingleManager
import app.trade.interop.OrderCardBinder
import viewholder.ViewOps
import android.os.Bundle

/**
 * @Description: Combined fragment for Condition Orders and Smart Orders
 */
class AccountListConditionOrSmartOrderFragment : BaseAccountListFragment() {
    /**
     * Read from arguments once, on first use; with no arguments or no key it falls back to the
     * condition order mode, and any value other than the two constants matches neither mode branch
     * below.
     */
    private val typeLazy: Lazy<Int> = lazy { arguments?.getInt(KEY_TYPE, TYPE_CONDITION_ORDER) ?: TYPE_CONDITION_ORDER }
    private val fragmentType: Int
        get() = typeLazy.value

    /**
     * Id of the expanded card, compared with a condition bean's orderId or a smart bean's id at
     * bind time; empty means no card is expanded.
     */
    private var selectedOrderId: String = ""

    override fun getItemLayoutId(): Int {
        return R.layout.item_account_list_condition_or_smart_order
    }

    /**
     * Subscribes only when visible and assets have loaded, passing the current assets for this
     * fragment's mode; a null assets value skips the call entirely.
     */
    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible && viewModel.getAssets().value != null) {
            if (fragmentType == TYPE_CONDITION_ORDER) {
                viewModel.subscribeConditionOrders(viewModel.getAssets().value)
            }
            if (fragmentType == TYPE_SMART_ORDER) {
                viewModel.subscribeSmartOrders(viewModel.getAssets().value)
            }
        }
    }

    fun isConditionOrderList(): Boolean {
        return fragmentType == TYPE_CONDITION_ORDER
    }

    fun isSmartOrderList(): Boolean {
        return fragmentType == TYPE_SMART_ORDER
    }

    /**
     * Registers the condition order layout for ConditionOrderBean, routes each bind to the
     * companion binder with this fragment and list, attaches to the list and starts with no rows;
     * bindSubItem fills it later.
     */
    private fun createConditionAdapter(recyclerView: RecyclerView): SlimAdapter {
        return SlimAdapter.create()
            .register(
                R.layout.item_condition_order,
                ConditionOrderResponse.ConditionOrderBean::class.java
            ) { bean, viewHolder ->
                bindConditionOrderItem(
                    this@AccountListConditionOrSmartOrderFragment,
                    recyclerView,
                    bean,
                    viewHolder
                )
            }
            .attachTo(recyclerView)
            .updateData(ArrayList<ConditionOrderResponse.ConditionOrderBean>())
    }

    /**
     * Same setup as the condition adapter, for SmartOrderBean and the smart order layout.
     */
    private fun createSmartAdapter(recyclerView: RecyclerView): SlimAdapter {
        return SlimAdapter.create()
            .register(
                R.layout.item_smart_order,
                SmartOrderResponse.SmartOrderBean::class.java
            ) { bean, viewHolder ->
                bindSmartOrderItem(
                    this@AccountListConditionOrSmartOrderFragment,
                    recyclerView,
                    bean,
                    viewHolder
                )
            }
            .attachTo(recyclerView)
            .updateData(ArrayList<SmartOrderResponse.SmartOrderBean>())
    }

    /**
     * The adapter is created only when the list has none, so a rebind of the same view keeps its
     * adapter and just replaces the data. A missing assetItem or order list becomes an empty list,
     * which shows the empty text.
     */
    override fun bindSubItem(assetAccount: AccountItem, injector: ViewOps<*>) {
        val itemRecyclerView = injector.findView<RecyclerView>(R.id.item_rv)
        itemRecyclerView.isNestedScrollingEnabled = false

        if (fragmentType == TYPE_CONDITION_ORDER) {
            if (itemRecyclerView.adapter == null) {
                itemRecyclerView.adapter = createConditionAdapter(itemRecyclerView)
            }
            val conditionOrders = assetAccount.assetItem?.conditionOrders ?: emptyList()
            // A cancel asks for the orders in effect again, which redraws the list and its count.
            conditionOrders.forEach {
                // The action is rebuilt on every bind, and for condition orders it also receives
                // the whole list besides the activity.
                it.cancelMarketAction = it.buildCancelMarketAction(mActivity, conditionOrders) {
                    viewModel.subscribeConditionOrders(viewModel.getAssets().value)
                }
            }
            val count = conditionOrders.size
            val adapter = itemRecyclerView.adapter as? SlimAdapter
            adapter?.updateData(conditionOrders)
            injector.setVisibility(R.id.item_tv_empty, if (count == 0) View.VISIBLE else View.GONE)
        }

        if (fragmentType == TYPE_SMART_ORDER) {
            if (itemRecyclerView.adapter == null) {
                itemRecyclerView.adapter = createSmartAdapter(itemRecyclerView)
            }
            val smartOrders = assetAccount.assetItem?.smartOrders ?: emptyList()
            smartOrders.forEach {
                it.cancelMarketAction = it.buildCancelMarketAction(mActivity) {
                    viewModel.subscribeSmartOrders(viewModel.getAssets().value)
                }
            }
            val count = smartOrders.size
            val adapter = itemRecyclerView.adapter as? SlimAdapter
            adapter?.updateData(smartOrders)
            injector.setVisibility(R.id.item_tv_empty, if (count == 0) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Keeps an account only when its type is 30, 10 or 40 and the feature strategy allows this
     * mode for the matching market code; for example a smart fragment with type 10 asks
     * isSmartConditionAvailable("us"), while type 11 or an unknown mode returns false.
     */
    override fun filterAccount(assetAccount: AccountItem): Boolean {
        val featureStrategy = SingleManager.getFeatureStrategy()

        if (fragmentType == TYPE_CONDITION_ORDER) {
            return when (assetAccount.accountType) {
                30 -> featureStrategy.isConditionOrderAvailable("hk")
                10 -> featureStrategy.isConditionOrderAvailable("us")
                40 -> featureStrategy.isConditionOrderAvailable("hs")
                else -> false
            }
        }

        if (fragmentType == TYPE_SMART_ORDER) {
            return when (assetAccount.accountType) {
                30 -> featureStrategy.isSmartConditionAvailable("hk")
                10 -> featureStrategy.isSmartConditionAvailable("us")
                40 -> featureStrategy.isSmartConditionAvailable("hs")
                else -> false
            }
        }

        return false
    }

    companion object {
        private const val KEY_TYPE = "KEY_TYPE"
        private const val TYPE_CONDITION_ORDER: Int = 1
        private const val TYPE_SMART_ORDER: Int = 2

        fun newConditionInstance(): AccountListConditionOrSmartOrderFragment {
            return newInstance(TYPE_CONDITION_ORDER)
        }

        fun newSmartInstance(): AccountListConditionOrSmartOrderFragment {
            return newInstance(TYPE_SMART_ORDER)
        }

        /**
         * The mode travels in the arguments Bundle, which the framework restores with the
         * fragment, so typeLazy reads the same value after recreation.
         */
        private fun newInstance(type: Int): AccountListConditionOrSmartOrderFragment {
            val args = Bundle().apply {
                putInt(KEY_TYPE, type)
            }
            return AccountListConditionOrSmartOrderFragment().apply {
                arguments = args
            }
        }

        /**
         * Binds one condition order card: OrderCardBinder fills its fields, and the divider and
         * options row are shown only when this bean's orderId equals the fragment's selected id.
         * The click listener is set on every bind so it refers to the bean now in this row.
         */
        private fun bindConditionOrderItem(
            fragment: AccountListConditionOrSmartOrderFragment,
            recyclerView: RecyclerView,
            bean: ConditionOrderResponse.ConditionOrderBean,
            holder: ViewOps<*>
        ) {
            val binding: ItemConditionOrderBinding = ItemConditionOrderBinding.bind(holder.itemView)
            val isExpanded: Boolean = fragment.selectedOrderId == bean.orderId
            OrderCardBinder.bindConditionOrder(binding, bean, holder)
            holder.setOnClickListener(R.id.layout_item) { v ->
                onConditionOrderClick(
                    fragment,
                    bean,
                    recyclerView,
                    v
                )
            }
            ViewUtils.setVisible(binding.vDivider, isExpanded)
            ViewUtils.setVisible(binding.layoutOptions, isExpanded)
        }

        private fun onConditionOrderClick(
            fragment: AccountListConditionOrSmartOrderFragment,
            bean: ConditionOrderResponse.ConditionOrderBean,
            recyclerView: RecyclerView,
            v: View
        ) {
            // Toggles selection: with "A" selected, tapping A clears it and tapping B selects B.
            // notifyDataSetChanged then rebinds every row of this list, so the old card collapses
            // and the new one expands.
            if (fragment.selectedOrderId == bean.orderId) {
                fragment.selectedOrderId = ""
            } else {
                fragment.selectedOrderId = bean.orderId
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }

        /**
         * Same as the condition binder, but matches on the smart bean's id rather than orderId.
         */
        private fun bindSmartOrderItem(
            fragment: AccountListConditionOrSmartOrderFragment,
            recyclerView: RecyclerView,
            bean: SmartOrderResponse.SmartOrderBean,
            holder: ViewOps<*>
        ) {
            val binding: ItemSmartOrderBinding = ItemSmartOrderBinding.bind(holder.itemView)
            val isExpanded: Boolean = fragment.selectedOrderId == bean.id
            OrderCardBinder.bindSmartOrder(binding, bean, holder)
            holder.setOnClickListener(R.id.layout_item) { v ->
                onSmartOrderClick(
                    fragment,
                    bean,
                    recyclerView,
                    v
                )
            }
            ViewUtils.setVisible(binding.vDivider, isExpanded)
            ViewUtils.setVisible(binding.layoutOptions, isExpanded)
        }

        private fun onSmartOrderClick(
            fragment: AccountListConditionOrSmartOrderFragment,
            bean: SmartOrderResponse.SmartOrderBean,
            recyclerView: RecyclerView,
            v: View
        ) {
            // Same toggle as for condition orders, keyed on the smart bean's id.
            if (fragment.selectedOrderId == bean.id) {
                fragment.selectedOrderId = ""
            } else {
                fragment.selectedOrderId = bean.id
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
