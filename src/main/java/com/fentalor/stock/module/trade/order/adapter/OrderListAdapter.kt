/*
 * Shows a trade order list in a RecyclerView, mixing order rows with an optional title row, an
 * empty-state row, a divider and a "more" row, each mapped to its layout by getItemViewType and
 * built by onCreateViewHolder. refreshItems rebuilds items from the caller's list, optionally
 * splitting active from finished orders and sorting the active ones by the pinyin head of the
 * stock name according to sortMode, which taps on the title row cycle. Tapping an order row
 * toggles selectedOrderId and reveals that row's action bar. The quick add and sub buttons step a
 * draft price kept in prices and push it through a 50 ms debounced stream, whose last value is
 * sent through the order's modifyPriceAction. showHeader and splitByState are read only while
 * refreshItems builds the list, so set them before calling it.
 */
package com.fentalor.stock.module.trade.order.adapter

import app.setting.allFeaturesEnabled

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import badge.applyLongBadge
import badge.clearCurrencyStyle

import com.fentalor.stock.R
import com.fentalor.stock.databinding.TodayOrderItemBinding
import com.fentalor.stock.module.trade.hold.model.getAccountTypes
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.user.response.MessageResponse
import com.yx.basic.model.quote.QuoteStreamClient
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock

import com.fentalor.stock.utils.DensityUtils
import app.util.PinyinUtils

import feature.FeatureKey

import event.AssetChangeEvent

import format.formatPrice

import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.TimeUnit


import model.DividerItem
import model.EmptyItem
import model.MoreItem
import model.OrderItem
import model.StockDetail


import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observable


class OrderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order. Any type not matched in getItemViewType gets the order layout and is
     * then bound as an OrderItem.
     */
    val items: MutableList<Any> = mutableListOf()
    private var onPositionClickListener: ((Int) -> Unit)? = null
    private var onOrderClickListener: ((OrderHolder) -> Unit)? = null
    /**
     * Order id of the single expanded row; empty means no row is selected.
     */
    private var selectedOrderId: String = ""
    private var onEmptyClickListener: ((EmptyHolder) -> Unit)? = null
    private var showHeader = false
    /**
     * Emitter of the debounced stream built in init; adjustment pushes (order, new price) pairs
     * into it.
     */
    private var subject: ObservableEmitter<Pair<OrderItem, String>>? = null
    /**
     * Draft prices keyed by order id, shown in place of the order's own price while a step edit is
     * pending. While it holds another order's key, quick buttons on other rows do nothing.
     */
    private val prices: MutableMap<String, String> = mutableMapOf()
    /**
     * Returned by getCancelAllEnabled, which must be true for the cancel-all button to show; it
     * starts as true.
     */
    private var disableShowCancelAll = true

    // 排序相关
    private var sortMode = 0 // 0: 不排序, 1: 升序, -1: 降序

    // 是否按状态分组
    private var splitByState: Boolean = false

    // 保存原始数据用于排序
    private var originalList: List<Any> = listOf()

    /**
     * Observable.create runs its lambda on subscribe, which happens right here, so subject is set
     * before any click. Of a burst of pairs arriving within 50 ms, only the last reaches the main
     * thread. modifyPriceAction gets the order, the new price string, a first callback and a
     * result callback.
     */
    init {
        // 改价请求做防抖，50ms 内只提交最后一次
        Observable.create<Pair<OrderItem, String>> { emitter -> subject = emitter }
            .debounce(50L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { data ->
                data.first.modifyPriceAction?.invoke(data.first, data.second, {
                    // The first callback drops all drafts, redraws every row and posts an asset
                    // change event.
                    prices.clear()
                    notifyDataSetChanged()
                    SingleManager.getRxBus().post(AssetChangeEvent(MessageResponse.AssetChange()))
                }) { isSuccess ->
                    if (isSuccess) {
                        // 更新本地订单价格
                        data.first.price = data.second

                        // On success the matching order in every account's todayOrders also gets
                        // entrustPrice, parsed from the string; a non-numeric string gives null.
                        val temp = getAccountTypes().flatMap { model ->
                            model.assetItem?.todayOrders ?: listOf()
                        }
                        // Only the first order with the same orderId is updated.
                        temp.firstOrNull { order ->
                            order.orderId == data.first.orderId
                        }?.apply {
                            entrustPrice = data.second.toDoubleOrNull()
                        }
                    } else {
                        // On failure an asset change event is posted so listeners can reload the
                        // real state.
                        SingleManager.getRxBus().post(AssetChangeEvent(MessageResponse.AssetChange()))
                    }
                    // Drafts are cleared in both cases without a redraw, so the row keeps the text
                    // adjustment wrote until it is rebound; on success that text equals the new
                    // data.price.
                    prices.clear()
                }
            }
    }

    /**
     * Takes effect only on the next refreshItems.
     */
    fun setShowHeader(showHeader: Boolean) {
        this.showHeader = showHeader
    }

    // 设置是否按状态分组
    fun setSplitByState(splitByState: Boolean) {
        this.splitByState = splitByState
    }

    /**
     * Keeps the current selection; refreshItems(list, true) clears it instead.
     */
    fun setItems(list: List<Any>?) {
        refreshItems(list, false)
    }

    override fun getItemCount() = items.size

    /**
     * Layout ids double as view types, so onCreateViewHolder can inflate them directly. An index
     * out of range falls back to the default type.
     */
    override fun getItemViewType(i: Int): Int {
        val item = items.getOrNull(i) ?: return super.getItemViewType(i)
        return when (item) {
            is EmptyItem -> R.layout.today_order_nofinal_empty_item  // 空状态提示模板
            is MoreItem -> R.layout.layout_account_more  // 查看更多模板
            is DividerItem -> R.layout.today_final_title  // 分组标题模板
            is StockDetail -> R.layout.item_today_order_title_layout  // 标题模板
            else -> R.layout.today_order_item  // 订单项模板
        }
    }

    /**
     * Any view type not matched below, the order layout included, gets an OrderHolder built
     * through view binding.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            R.layout.item_today_order_title_layout -> {
                return TitleHolder(LayoutInflater.from(viewGroup.context).inflate(i, viewGroup, false))
            }

            R.layout.layout_account_more -> {
                return MoreOrderHolder(LayoutInflater.from(viewGroup.context).inflate(i, viewGroup, false))
            }

            R.layout.today_final_title -> {
                return FinalStateDividerHolder(LayoutInflater.from(viewGroup.context).inflate(i, viewGroup, false))
            }

            R.layout.today_order_nofinal_empty_item -> {
                return EmptyHolder(LayoutInflater.from(viewGroup.context).inflate(i, viewGroup, false))
            }

            else -> {
                return OrderHolder(TodayOrderItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
        }
    }

    /**
     * Listeners are assigned again on each bind because holders are recycled across positions.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        var item = items.getOrNull(position) ?: return
        when (viewHolder) {
            is EmptyHolder -> {
                // The empty row binds nothing itself; the caller's listener does its setup on each
                // bind.
                this.onEmptyClickListener?.invoke(viewHolder)
            }

            is MoreOrderHolder -> {
                viewHolder.bindClick(item as MoreItem)
            }


            is OrderHolder -> {
                item as OrderItem
                val binding = viewHolder.binding
                val data = item
                val orderId = data.orderId
                val code = data.code
                val market = data.market
                val stock = Stock.newStock(market, code)

                val subscribe = { isBuy: Boolean ->
                    adjustment(data, stock, market, orderId, viewHolder, isBuy)
                }

                // While another order has a pending draft price, taps are ignored, but the same
                // order may keep stepping. Example: prices = {A: "10.5"}; tapping row B does
                // nothing, while tapping row A steps again from 10.5.
                val clickListener = { isBuy: Boolean ->
                    if (prices.isNotEmpty() && !prices.containsKey(orderId)) {
                        // Do nothing if a price editing is in progress for another item
                    } else {
                        // HK stocks are stepped only once stock.info is present; otherwise
                        // subscribeStockInfo fetches quotes first and then runs the step.
                        if (stock.isHKStock()) {
                            if (stock.info != null) {
                                subscribe(isBuy)
                            } else {
                                subscribeStockInfo(stock) { subscribe(isBuy) }
                            }
                        } else {
                            subscribe(isBuy)
                        }
                    }
                }

                binding.ivQuickAdd.setOnClickListener { view -> triggerTrueClick(clickListener, view) }
                binding.ivQuickSub.setOnClickListener { view -> triggerFalseClick(clickListener, view) }

                // The order-click hook runs on every bind, before bindData.
                onOrderClickListener?.invoke(viewHolder)

                // Selection is matched by order id rather than position, so it survives
                // reordering. The click callback captures this bind's position.
                viewHolder.bindData(data, data.orderId == selectedOrderId) {
                    selectPosition(position)
                }
            }

            is TitleHolder -> {
                // The icon follows sortMode on every bind, so a rebuilt title row matches the
                // current mode.
                viewHolder.sortIcon.setImageResource(
                    when (sortMode) {
                        -1 -> R.drawable.ic_sort_desc
                        1 -> R.drawable.ic_sort_asc
                        else -> R.drawable.ic_sort_none
                    }
                )
                viewHolder.layoutName.setOnClickListener { view ->
                    toggleSortState(viewHolder)
                }
            }
        }
    }

    fun setPositionClickListener(listener: ((Int) -> Unit)?) {
        this.onPositionClickListener = listener
    }

    fun setOrderClickListener(listener: ((OrderHolder) -> Unit)?) {
        onOrderClickListener = listener
    }

    /**
     * Toggles selection. Example: "A" is selected at index 2 and "B" is tapped at index 5, so
     * selectedOrderId becomes "B" and rows 2 and 5 are redrawn. Tapping "B" again sets it to empty
     * and redraws only row 5.
     */
    private fun selectPosition(i: Int) {
        val previousId = selectedOrderId
        var previousIndex = -1
        if (previousId.isNotEmpty()) {
            previousIndex = items.indexOfFirst { item ->
                item is OrderItem && item.orderId == previousId
            }
        }
        // A tap on a non-order row yields an empty id, which clears the selection.
        val item = items[i] as? OrderItem
        val data = item
        var newId = data?.orderId ?: ""
        if (selectedOrderId == newId) {
            newId = ""
        }
        selectedOrderId = newId
        if (selectedOrderId.isNotEmpty() && previousIndex >= 0) {
            notifyItemChanged(previousIndex)
            notifyItemChanged(i)
        } else {
            notifyItemChanged(i)
        }
        // The listener gets the position even when the tap cleared the selection.
        onPositionClickListener?.invoke(i)
    }

    fun clearSelectedOrder() {
        selectedOrderId = ""
        // A full redraw is done because the index of the selected row isn't looked up.
        notifyDataSetChanged()
    }

    /**
     * Rebuilds items with the title row first when showHeader is set, then either the grouped rows
     * or the raw list. In grouped mode any non-order input items are dropped.
     */
    fun refreshItems(list: List<Any>?, resetSelection: Boolean) {
        if (resetSelection) {
            selectedOrderId = ""
        }
        items.clear()
        if (showHeader) {
            items.add(StockDetail())
        }

        // originalList keeps the input order, so cycling back to sortMode 0 restores it.
        originalList = list?.toMutableList() ?: ArrayList()
        // 按状态分组
        if (splitByState) {
            val allOrders = list?.filterIsInstance<OrderItem>() ?: emptyList()
            // partition keeps the input order within each group.
            val (activeOrders, finishedOrders) = allOrders.partition { it.isActive }

            // 构建分组后的列表
            val groupedItems = buildItems(activeOrders, finishedOrders)
            items.addAll(groupedItems)
        } else {
            items.addAll(list ?: emptyList())
        }

        notifyDataSetChanged()
    }

    /**
     * Only active orders are sorted. Example: active [X, Y], finished [Z], sortMode 0 gives [X, Y,
     * DividerItem, Z]; with no active orders and finished [Z] it gives [EmptyItem, DividerItem,
     * Z].
     */
    private fun buildItems(
        activeOrders: List<OrderItem>,
        finishedOrders: List<OrderItem>
    ): List<Any> {
        val result = mutableListOf<Any>()

        // 1. 未终态订单为空时显示空状态
        if (activeOrders.isEmpty()) {
            result.add(EmptyItem())
        }

        // 2. 未终态订单按当前排序方式添加
        result.addAll(sortByName(activeOrders, sortMode))

        // 3. 有终态订单时添加分组标题
        if (finishedOrders.isNotEmpty()) {
            result.add(DividerItem())
        }

        // 4. 终态订单分组
        result.addAll(finishedOrders)

        return result
    }

    /**
     * Inner class, so bindData can read the adapter's prices map and getCancelAllEnabled. The
     * button labels are set once at creation because they don't change per order.
     */
    inner class OrderHolder(val binding: TodayOrderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            val context = BaseApplication.getInstance()
            binding.tvQuote.text = ResourceUtils.getString(R.string.quotes)
            binding.tvModify.text = ResourceUtils.getString(R.string.modify_order)
            binding.tvCancel.text = ResourceUtils.getString(R.string.order_cancel)
            binding.tvCancelAll.text = ResourceUtils.getString(R.string.order_cancel_all)
            binding.tvTrade.text = ResourceUtils.getString(R.string.trade)
            binding.tvDetail.text = ResourceUtils.getString(R.string.orders_detail)
            binding.tvShare.text = ResourceUtils.getString(R.string.share)
        }

        /**
         * Each action button shows only when its action is non-null, and the whole action bar
         * shows only on the selected row.
         */
        fun bindData(data: OrderItem, selected: Boolean, itemClickAction: () -> Unit) {
            val context = BaseApplication.getInstance()
            val market = data.market
            // The quick price buttons appear only for these order types, and only when
            // modifyPriceAction is also non-null.
            val adjustablePriceType =
                arrayOf("LMT", "SP", "ELMT").contains(data.orderType)
            binding.layoutActions.setVisibility(if (selected) View.VISIBLE else View.GONE)
            binding.tvTag.text = data.tagText
            binding.tvTag.visibility = if (data.showTag) View.VISIBLE else View.GONE
            binding.tvStockName.text = data.stockName
            binding.tvMarket.text = String.format("%s.%s", data.code, data.market.uppercase(Locale.ROOT))
            // A pending draft price takes precedence over the order's own price.
            binding.tvPrice.text = if (prices.containsKey(data.orderId)) prices[data.orderId] else data.price
            binding.tvQuantity.text = data.quantityText
            binding.tvDeal.text = data.dealText
            binding.tvTime.text = data.timeText
            binding.tvStatus.text = data.statusText
            binding.tvTradeType.text = data.tradeTypeText
            binding.tvQuote.visibility = if (data.quoteAction != null) View.VISIBLE else View.GONE
            binding.tvQuote.setOnClickListener { view -> onQuoteClick(data, view) }
            binding.tvModify.visibility = if (data.modifyAction != null) View.VISIBLE else View.GONE
            binding.tvModify.setOnClickListener { view -> onModifyClick(data, view) }
            binding.tvCancel.visibility = if (data.cancelAction != null) View.VISIBLE else View.GONE
            binding.tvCancel.setOnClickListener { view -> onCancelClick(data, view) }
            // Cancel-all needs a cancel action, the feature flag, getCancelAllEnabled true, and a
            // market that supports it: hk, us or usoption in any case, or one MarketUtils accepts.
            val cancelAllVisible = if (data.cancelAction != null) {
                // 支持全部撤单的市场
                val supportsCancelAll = "hk".equals(market, true)
                        || "us".equals(market, true)
                        || "usoption".equals(market, true)
                        || MarketUtils.isCancelAllMarket(market)

                if (allFeaturesEnabled(FeatureKey.ORDER_CANCEL_ALL)
                    && getCancelAllEnabled()
                    && supportsCancelAll
                ) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }
            binding.tvCancelAll.visibility = cancelAllVisible
            binding.tvCancelAll.setOnClickListener { view -> onCancelAllClick(data, view) }
            binding.tvTrade.visibility = if (data.tradeAction != null) View.VISIBLE else View.GONE
            binding.tvTrade.setOnClickListener { view -> onTradeClick(data, view) }
            binding.tvDetail.visibility = if (data.detailAction != null) View.VISIBLE else View.GONE
            binding.tvDetail.setOnClickListener { view -> onDetailClick(data, view) }
            binding.tvShare.visibility = if (data.shareAction != null) View.VISIBLE else View.GONE
            binding.tvShare.setOnClickListener { view -> onShareClick(data, view) }
            // statusIcon is used as a resource id; when it is absent, any drawable left on a
            // recycled view is removed.
            val state = data.statusIcon
            if (state != null) {
                ResourceUtils.setRightDrawableRes(
                    context,
                    binding.tvStatus,
                    state.toInt(),
                    DensityUtils.dpToPx(10.0f),
                    DensityUtils.dpToPx(10.0f)
                )
            } else {
                binding.tvStatus.setCompoundDrawables(null, null, null, null)
            }
            binding.tvStatus.setOnClickListener { view -> onStockNameClick(data, view) }
            // The listener is always set, but the view is clickable only when statusClickAction
            // exists.
            binding.tvStatus.setClickable(data.statusClickAction != null)
            binding.tvStockName.setTextColor(ResourceUtils.getColor(data.nameColor))
            binding.tvMarket.setTextColor(ResourceUtils.getColor(data.codeColor))
            binding.tvPrice.setTextColor(ResourceUtils.getColor(data.priceColor))
            binding.tvQuantity.setTextColor(ResourceUtils.getColor(data.quantityColor))
            binding.tvDeal.setTextColor(ResourceUtils.getColor(data.dealColor))
            binding.tvTime.setTextColor(ResourceUtils.getColor(data.timeColor))
            binding.tvStatus.setTextColor(ResourceUtils.getColor(data.nameColor))
            binding.tvTradeType.setTextColor(ResourceUtils.getColor(data.tradeTypeColor))
            data.secondBadge
            // Only the first badge can show; the second badge view is hidden in both branches.
            if (data.badge != null) {
                binding.ivBadge.background = data.badge
                binding.ivBadge.visibility = View.VISIBLE
                binding.ivSecondBadge.visibility = View.GONE
            } else {
                binding.ivSecondBadge.visibility = View.GONE
                binding.ivBadge.visibility = View.GONE
            }
            // Option-like markets allow a two-line name and a bold code.
            val isOptionOrFund = "usoption".equals(market, true) || MarketUtils.isOptionLikeMarket(market)
            binding.tvStockName.maxLines = if (isOptionOrFund) 2 else 1
            ViewUtils.setBoldText(
                binding.tvMarket, isOptionOrFund
            )
            binding.ivQuickAdd.visibility =
                if (adjustablePriceType && data.modifyPriceAction != null) View.VISIBLE else View.GONE
            binding.ivQuickSub.visibility =
                if (adjustablePriceType && data.modifyPriceAction != null) View.VISIBLE else View.GONE
            val errorMark = data.indicatorRes
            binding.vIndicator.background = errorMark?.let{ ResourceUtils.getDrawable(it.toInt()) }
            // INVISIBLE, not GONE, so the indicator keeps its layout space when it has no
            // drawable.
            binding.vIndicator.visibility = if (data.indicatorRes != null) View.VISIBLE else View.INVISIBLE
            binding.vLabel.visibility = if (data.showLabel) View.VISIBLE else View.GONE
            binding.vMark.visibility = if (data.showMark) View.VISIBLE else View.GONE

            // The order's own clickAction takes priority; selection toggles only when it is null.
            itemView.setOnClickListener { view -> onItemClick(data, itemClickAction, view) }
            ResourceUtils.setTopDrawableRes(context, binding.tvQuote, R.drawable.quote, DensityUtils.dpToPx(20.0f), DensityUtils.dpToPx(20.0f))
            ResourceUtils.setTopDrawableRes(context, binding.tvModify, R.drawable.order_edit, DensityUtils.dpToPx(20.0f), DensityUtils.dpToPx(20.0f))
            ResourceUtils.setTopDrawableRes(context, binding.tvCancel, R.drawable.revoke, DensityUtils.dpToPx(20.0f), DensityUtils.dpToPx(20.0f))
            ResourceUtils.setTopDrawableRes(context, binding.tvCancelAll, R.drawable.revoke_all, DensityUtils.dpToPx(20.0f), DensityUtils.dpToPx(20.0f))
            ResourceUtils.setTopDrawableRes(context, binding.tvTrade, R.drawable.transaction, DensityUtils.dpToPx(20.0f), DensityUtils.dpToPx(20.0f))
            ResourceUtils.setTopDrawableRes(context, binding.tvDetail, R.drawable.trade_history, DensityUtils.dpToPx(20.0f), DensityUtils.dpToPx(20.0f))
            ResourceUtils.setTopDrawableRes(context, binding.tvShare, R.drawable.ic_share_hold, DensityUtils.dpToPx(20.0f), DensityUtils.dpToPx(20.0f))
            // Special-badge orders clear the currency style, ODD orders get the long badge, and
            // all others lose any compound drawables left by recycling.
            if (data.showSpecialBadge) {
                binding.tvTradeType.clearCurrencyStyle()
            } else {
                if (data.orderType == "ODD") {
                    binding.tvTradeType.applyLongBadge()
                } else {
                    binding.tvTradeType.setCompoundDrawables(null, null, null, null)
                }
            }
        }

        private fun onQuoteClick(data: OrderItem, view: View) {
            data.quoteAction?.invoke()
        }

        private fun onItemClick(data: OrderItem, itemClickAction: () -> Unit, view: View) {
            // A non-null clickAction returns Unit, so the elvis falls through to itemClickAction
            // only when clickAction is null.
            data.clickAction?.invoke() ?: itemClickAction()
        }

        private fun onShareClick(data: OrderItem, view: View) {
            data.shareAction?.invoke()
        }

        private fun onTradeClick(data: OrderItem, view: View) {
            data.tradeAction?.invoke()
        }

        private fun onCancelAllClick(data: OrderItem, view: View) {
            // cancelAction gets true for cancel-all here and false for a single cancel below.
            data.cancelAction?.invoke(true)
        }

        private fun onDetailClick(data: OrderItem, view: View) {
            data.detailAction?.invoke()
        }

        private fun onModifyClick(data: OrderItem, view: View) {
            data.modifyAction?.invoke()
        }

        private fun onStockNameClick(data: OrderItem, view: View) {
            data.statusClickAction?.invoke()
        }

        private fun onCancelClick(data: OrderItem, view: View) {
            data.cancelAction?.invoke(false)
        }
    }

    /**
     * Steps the price up by the first step or down by the last one. The step size comes from the
     * order's saved price, not from the draft. The first tap seeds the draft from data.price, so
     * repeated taps accumulate. Example: with price "10.00" and a step of 0.01, two up taps show
     * 10.01 and then 10.02, each also emitted to the stream.
     */
    private fun adjustment(
        data: OrderItem,
        stock: Stock,
        market: String,
        orderId: String,
        holder: OrderHolder,
        isUp: Boolean
    ) {
        val price = data.price.toDouble()
        val adjustment = if (isUp) {
            MarketUtils.getPriceSteps(price, stock.getStc(), market, stock).first()
        } else {
            -MarketUtils.getPriceSteps(price, stock.getStc(), market, stock).last()
        }

        if (!prices.containsKey(orderId)) {
            prices[orderId] = data.price
        }

        // Non-null because the lines above seed the key.
        val current = prices[orderId]!!
        // The step passes through BigDecimal before formatPrice turns the sum back into display
        // text.
        val sum = (BigDecimal(current) + BigDecimal(adjustment)).toDouble()
        val value = sum.formatPrice()
        prices[orderId] = value
        holder.binding.tvPrice.text = value

        // Every tap emits, but the debounce forwards only the last value in a 50 ms window.
        subject?.onNext(data to value)
    }

    // 切换排序状态
    private fun toggleSortState(holder: TitleHolder) {
        // Cycles 0 to 1 to -1 and back to 0, setting the icon directly because this holder is not
        // rebound by the branch that returns early below.
        when (sortMode) {
            0 -> { // 未排序 -> 升序
                sortMode = 1
                holder.sortIcon.setImageResource(R.drawable.ic_sort_asc)
            }
            1 -> { // 升序 -> 降序
                sortMode = -1
                holder.sortIcon.setImageResource(R.drawable.ic_sort_desc)
            }
            else -> { // 降序 -> 未排序
                sortMode = 0
                holder.sortIcon.setImageResource(R.drawable.ic_sort_none)
            }
        }

        // 对数据重新排序
        if (items.size < 2) {
            // With fewer than two rows nothing is rebuilt, but the new mode still applies at the
            // next refresh.
            return
        }

        // Rebuilding from originalList lets mode 0 restore the input order. Sorting only happens
        // in grouped mode, since buildItems is the only caller of sortByName. The selection is
        // reset.
        val orders = originalList.toList()
        refreshItems(orders, true)
    }

    // 按名称拼音排序
    fun sortByName(list: List<OrderItem>, mode: Int): List<OrderItem> {
        // sortedWith is stable, so names with the same key keep their input order.
        return when (mode) {
            1 -> list.sortedWith { o1, o2 -> compareAscending(o1, o2) }
            -1 -> list.sortedWith { o1, o2 -> compareDescending(o1, o2) }
            else -> list // 不排序时保持原始顺序
        }
    }

    // 升序比较
    private fun compareAscending(o1: OrderItem, o2: OrderItem): Int {
        // 处理null值，空名称排在最后
        if (o1.stockName.isNullOrEmpty() && o2.stockName.isNullOrEmpty()) return 0
        // Empty or null names go last in both directions.
        if (o1.stockName.isNullOrEmpty()) return 1
        if (o2.stockName.isNullOrEmpty()) return -1

        val s1Key = getPinyinHead(o1.stockName)
        val s2Key = getPinyinHead(o2.stockName)

        // Only the first character's pinyin head is compared, so names sharing that head tie.
        return s1Key.compareTo(s2Key)
    }

    // 降序比较
    private fun compareDescending(o1: OrderItem, o2: OrderItem): Int {
        // 处理null值，空名称排在最后
        if (o1.stockName.isNullOrEmpty() && o2.stockName.isNullOrEmpty()) return 0
        if (o1.stockName.isNullOrEmpty()) return 1
        if (o2.stockName.isNullOrEmpty()) return -1

        val s2Key = getPinyinHead(o2.stockName)
        val s1Key = getPinyinHead(o1.stockName)

        // Swapping the operands reverses the order, while empty names still sort last.
        return s2Key.compareTo(s1Key)
    }

    // 获取拼音首字母
    private fun getPinyinHead(str: String): String {
        // An empty string is returned as is; the callers already rule it out.
        if (str.isEmpty()) return str
        val firstChar = str.substring(0, 1)
        return PinyinUtils.getPinYinHeadChar(firstChar)
    }

    fun setEmptyClickListener(listener: ((EmptyHolder) -> Unit)?) {
        this.onEmptyClickListener = listener
    }

    // 先拉取一次行情数据，拿到后再回调
    private fun subscribeStockInfo(stock: Stock, callback: () -> Unit) {
        // Builds a realtime stream for this one stock, using the user's quote permission for its
        // market.
        val market = stock.market
        val quotePermission = SingleManager.getUserInfo().getQuotePermission(market)
        val stream = QuoteManager.buildRealtimeStream(listOf(StockID(stock)), 1, quotePermission)
        stream.setSubscribeEnable(false)
        // The callback runs on the main thread for each response that succeeds, comes from the
        // data source and carries infos. Errors are only printed.
        QuoteStreamClient.getInstance().beginWatchStream(stream)
            .filter { it.isSuccessed() && it.isDataSource() }
            .filter { it.getInfos() != null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback() }, { it.printStackTrace() })
    }

    /**
     * bindData requires this to be true before it shows cancel-all.
     */
    fun getCancelAllEnabled(): Boolean {
        return disableShowCancelAll
    }

    fun setCancelAllEnabled(enabled: Boolean) {
        this.disableShowCancelAll = enabled
    }

    /**
     * The add button passes true and the sub button below passes false; adjustment reads the flag
     * as stepping up or down.
     */
    private fun triggerTrueClick(
        doClick: (Boolean) -> Unit,
        view: View
    ) {
        doClick(true)
    }

    private fun triggerFalseClick(
        doClick: (Boolean) -> Unit,
        view: View
    ) {
        doClick(false)
    }
}
