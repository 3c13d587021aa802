/*
 * Shows commodity categories and their instruments in a three-column grid, loading the list over
 * HTTP and keeping prices current through a realtime quote stream. loadCommodities rebuilds the
 * shared items list as each category followed by its stocks, pads each category's last row with
 * PlaceholderItem, appends a trailing String row, and then calls subscribeQuotes for the stocks.
 * The adapter and CommodityItemDecoration are both given this same items list, and the span lookup
 * reads it too, so the list must be changed before the adapter is notified. Quote updates mutate
 * CommodityStock objects in place and refresh single rows. watchDisposable holds the one active
 * quote subscription, which is disposed when the fragment is hidden or refreshed and reopened when
 * it becomes visible.
 */
package com.fentalor.stock.module.quote.market

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentCommodityBinding
import com.fentalor.stock.databinding.ItemCommodityStockBinding
import com.fentalor.stock.databinding.ItemCommodityTitleBinding
import com.fentalor.stock.module.quote.market.view.CommodityItemDecoration
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader
import com.fentalor.stock.utils.ImageLoader
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.optstock.api.response.CommodityResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.disposables.Disposable
import app.util.CommonUtils
import io.reactivex.rxjava3.functions.Consumer
import com.trello.rxlifecycle4.android.FragmentEvent
import network.NetStateListener
import app.net.StockBaseObserver
import app.finance.QuoteFormatter
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.api.RefreshLayout

import app.settings.GlobalSettingManager
import dialogs.DialogHelper
import viewholder.ViewOps

class CommodityFragment : BaseBindFragment<FragmentCommodityBinding>(),
    OnRefreshListener, NetStateListener {
    /**
     * subscribeQuotes disposes the previous value before assigning a new one, so this fragment
     * holds at most one open stream.
     */
    private var watchDisposable: Disposable? = null
    /**
     * Mixed rows of CommodityCategory, CommodityStock, PlaceholderItem and a String; their order
     * defines the grid, and quote updates rely on their indices.
     */
    val items: MutableList<Any> = ArrayList()
    /**
     * Lazy because it needs binding.recyclerView, which only exists once the view is built. Rows
     * are matched to a layout and binder by class. PlaceholderItem reuses the stock layout so
     * padding cells keep a stock cell's size.
     */
    private val adapterLazy = lazy {
        SlimAdapter.create()
            .register(
                R.layout.item_commodity_title,
                CommodityResponse.CommodityCategory::class.java
            ) { t, holder -> bindCategoryTitle(t, holder) }
            .register(
                R.layout.item_commodity_stock,
                CommodityResponse.CommodityStock::class.java
            ) { t, holder -> bindStockItem(t, holder) }
            .register(
                R.layout.item_commodity_stock,
                PlaceholderItem::class.java
            ) { _, holder -> hidePlaceholder(holder) }
            .register(
                R.layout.item_place_holder,
                String::class.java
            ) { _, holder -> bindPlaceholder(holder) }
            .attachTo(binding.recyclerView)
            .updateData(items)
    }

    val adapter by adapterLazy

    private val binding get() = mViewBinding as FragmentCommodityBinding

    private val hostActivity get() = mActivity

    override fun keepContentView(): Boolean = true

    /**
     * Any user state event rebinds every row without reloading data, and the subscription ends at
     * DESTROY.
     */
    override fun initBaseView(view: View) {
        super.initBaseView(view)
        binding.stateLayout.showLoading()
        binding.stateLayout.setOnReloadListener { onReload() }
        SingleManager.getRxBus().toAutoLifecycleObservable(
            this,
            UserManager.UserStateEvent::class.java,
            FragmentEvent.DESTROY
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<UserManager.UserStateEvent>() {
                override fun onNext(t: UserManager.UserStateEvent) {
                    adapter.notifyDataSetChanged()
                }
            })
        binding.refreshLayout.setOnRefreshListener(this)
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Stocks and placeholders take one of three columns, while titles and the trailing
                // String take a full row; a category with 4 stocks gives a title row, then 3
                // stocks, then 1 stock plus 2 placeholders.
                return if (items[position] is CommodityResponse.CommodityStock || items[position] is PlaceholderItem) {
                    1
                } else {
                    3
                }
            }
        }
        binding.recyclerView.setLayoutManager(gridLayoutManager)
        binding.recyclerView.addItemDecoration(CommodityItemDecoration(items))
        // Without an item animator, the frequent notifyItemChanged calls from quote ticks redraw
        // without the default change animation.
        binding.recyclerView.setItemAnimator(null)
        loadCommodities()
    }

    private fun bindCategoryTitle(
        item: CommodityResponse.CommodityCategory,
        holder: ViewOps<*>
    ) {
        val itemBinding = ItemCommodityTitleBinding.bind(holder.itemView)
        // If white is null or empty, the default drawable is shown; otherwise imageUrl is loaded
        // with that drawable as placeholder.
        if (item.bgImage.white.isNullOrEmpty()) {
            itemBinding.ivCategory.setImageResource(R.drawable.ic_commodity_default)
        } else {
            ImageLoader.loadImageWithPlaceholder(
                context,
                item.bgImage.imageUrl,
                R.drawable.ic_commodity_default,
                itemBinding.ivCategory
            )
        }
        itemBinding.tvCategoryName.text = item.name
        itemBinding.root.setOnClickListener { openCategoryRank(item, it) }
    }

    /**
     * The plate code is "COMMODITY_" plus the category code, so a code of "A" becomes
     * "COMMODITY_A"; the market and sort extras are fixed for every category.
     */
    private fun openCategoryRank(category: CommodityResponse.CommodityCategory, view: View) {
        val intent = Intent(hostActivity, StockRankListActivity::class.java)
        intent.putExtra("market", "us")
            .putExtra("SORT_TYPE", 1)
            .putExtra("SORT_ASC", false)
            .putExtra("platecode", "COMMODITY_" + category.code)
            .putExtra("title", category.name)
        hostActivity.startActivity(intent)
    }

    private fun bindStockItem(
        item: CommodityResponse.CommodityStock,
        holder: ViewOps<*>
    ) {
        // This layout is shared with PlaceholderItem, whose binder makes the view INVISIBLE, so a
        // recycled holder must be made visible again.
        holder.itemView.visibility = View.VISIBLE
        val itemBinding = ItemCommodityStockBinding.bind(holder.itemView)
        itemBinding.tvName.text = item.showName
        // A missing roc counts as 0.0 for the color, while each missing value shows "--" as its
        // text.
        val color = QuoteFormatter.getChangeColor(item.roc ?: 0.0)
        itemBinding.tvPrice.setTextColor(color)
        itemBinding.tvChange.setTextColor(color)
        itemBinding.tvChangeRatio.setTextColor(color)
        itemBinding.tvPrice.text = item.price?.let {
            CommonUtils.formatFixedNullable(
                item.priceBase,
                it
            )
        } ?: "--"
        itemBinding.tvChange.text = item.roc?.let {
            CommonUtils.formatWithSign(item.priceBase, it)
        } ?: "--"
        itemBinding.tvChangeRatio.text = item.rorRatio?.let {
            CommonUtils.formatWithSign(2, it) + "%"
        } ?: "--"
        itemBinding.root.setOnClickListener { openStockDetail(item, it) }
    }

    private fun openStockDetail(stock: CommodityResponse.CommodityStock, view: View) {
        StockDetailActivity.startActivity(hostActivity, stock.market, stock.symbol)
    }

    private fun hidePlaceholder(holder: ViewOps<*>) {
        holder.itemView.visibility = View.INVISIBLE
    }

    private fun bindPlaceholder(holder: ViewOps<*>) {}

    /**
     * Called by the state layout's reload action after an error.
     */
    private fun onReload() {
        binding.stateLayout.showLoading()
        loadCommodities()
    }

    /**
     * If a later load fails, the rows already shown stay in place; the error state appears only
     * when items is empty.
     */
    private fun loadCommodities() {
        NewsHttpLoader().commodityList.compose(bindToLifecycle())
            .subscribe(object : StockBaseObserver<BaseResponse<CommodityResponse>>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    binding.refreshLayout.finishRefresh(false)
                    if (items.isEmpty()) {
                        binding.stateLayout.showError()
                    }
                }

                override fun onNext(t: BaseResponse<CommodityResponse>) {
                    super.onNext(t)
                    // Only a successful response with non-null data and list replaces the rows.
                    if (t.isSuccess() && t.data != null && t.data.list != null) {
                        binding.refreshLayout.finishRefresh(true)
                        // Cleared and rebuilt in full, so no rows from an earlier load remain.
                        items.clear()
                        t.data.list.forEach {
                            items.add(it)
                            items.addAll(it.stocks)
                            // Fill the category's last grid row up to three cells
                            when (it.stocks.size % 3) {
                                // With 4 stocks, 4 % 3 is 1, so two placeholders make 6 cells,
                                // which is two full rows; a remainder of 0 adds none.
                                1 -> {
                                    items.add(PlaceholderItem())
                                    items.add(PlaceholderItem())
                                }
                                2 -> items.add(PlaceholderItem())
                            }
                        }
                        // Every category adds at least its own title, so items is empty only when
                        // the server list is empty.
                        if (items.isNotEmpty()) {
                            items.add("")
                            // The adapter is notified before subscribing, so quote callbacks find
                            // rows at the indices the adapter already shows.
                            adapter.notifyDataSetChanged()
                            val reqArray = items.filterIsInstance<CommodityResponse.CommodityStock>()
                            subscribeQuotes(
                                reqArray.map { stock ->
                                    Stock.newStock(stock.market, stock.symbol)
                                }
                            )
                            binding.stateLayout.showContent()
                        } else {
                            binding.stateLayout.showEmpty()
                        }
                    } else {
                        // A failed response shows the server message and keeps any rows already
                        // loaded.
                        DialogHelper.showToast(t.getMsg())
                        binding.refreshLayout.finishRefresh(false)
                        if (items.isEmpty()) {
                            binding.stateLayout.showError()
                        }
                    }
                }
            })
    }

    override fun onNetStateChanged(isConnected: Boolean) {
        // Reloads only when connected and the fragment is showing.
        if (isConnected && isShowing) {
            loadCommodities()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The old stream is stopped before reloading; a new one opens only when the load succeeds.
        watchDisposable?.dispose()
        loadCommodities()
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // Resubscribes from the stocks already loaded; before any load the list is empty and
        // subscribeQuotes returns at once.
        if (visible) {
            val staticList = items.filterIsInstance<CommodityResponse.CommodityStock>()
            val list = staticList.map { stock ->
                Stock.newStock(stock.market, stock.symbol)
            }
            subscribeQuotes(list)
        } else {
            watchDisposable?.dispose()
        }
    }

    /**
     * Every call replaces the current stream with one for the given stocks; an empty list leaves
     * the current subscription untouched.
     */
    fun subscribeQuotes(list: List<Stock>) {
        if (list.isEmpty()) return

        // Logs the distinct count, then the total count, which shows whether the list holds
        // duplicates.
        Logger.debug(TAG, list.toSet().toList().size.toString())
        Logger.debug(TAG, list.size.toString())
        val usQuotePermission = SingleManager.getUserInfo()
            .usQuotePermission
        // A permission level of 2 or more selects quotesResendFreq, and the same check is passed
        // as a flag to buildRealtimeStream.
        val frequency =
            if (usQuotePermission >= 2) GlobalSettingManager.getInstance().quotesResendFreq
            else GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
        watchDisposable?.dispose()
        watchDisposable = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(
                QuoteManager.buildRealtimeStream(
                    list.toSet().toList(),
                    1,
                    usQuotePermission >= 2,
                    usQuotePermission
                ), frequency
            )
            .filter(CommodityFragmentDataSourceFilter)
            .filter(CommodityFragmentSuccessFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<RealtimeStream> {
                override fun accept(realtimeStream: RealtimeStream) {
                    // Every info is checked against every row, at a cost of infos times items, and
                    // all matching rows are updated, duplicates included. Note that roc takes the
                    // quote's change and rorRatio takes its roc.
                    realtimeStream.infos.forEach { quoteInfo ->
                        items.forEachIndexed { index, item ->
                            if (item is CommodityResponse.CommodityStock &&
                                item.market == quoteInfo.stock.market &&
                                item.symbol == quoteInfo.stock.code
                            ) {
                                item.price = quoteInfo.quote_data.now
                                item.roc = quoteInfo.quote_data.change
                                item.rorRatio = quoteInfo.quote_data.roc
                                item.priceBase =
                                    quoteInfo.price_base.coerceAtLeast(0)
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    // An error ends the stream, so no more updates arrive until subscribeQuotes is
                    // called again.
                    Logger.error(TAG, throwable.toString())
                }
            })
    }

    // Empty grid cell that pads a category's last row
    class PlaceholderItem
}
