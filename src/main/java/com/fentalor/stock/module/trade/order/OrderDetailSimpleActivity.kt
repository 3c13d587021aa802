/*
 * Shows a paged list of one stock's order records grouped under date headers, with
 * pull-to-refresh, load-more and a sticky date header pinned above the list. The launcher puts the
 * stock and a display name into the intent. onCreate checks that the stock is present, sets the
 * title, wires the list and listeners, then loads page 1. Every load goes through use, which
 * builds the request and passes each successful page to handleResponse. handleResponse fills the
 * shared items list that both the adapter and the scroll listener read.
 */
package com.fentalor.stock.module.trade.order

import dialogs.DialogHelper

import com.scwang.smartrefresh.layout.api.RefreshLayout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityOrderDetailSimpleBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.request.TradeOrderRequest
import com.fentalor.stock.module.trade.api.response.TradeOrderResponse
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.quote.domainmodel.model.Stock
import app.util.DateUtil
import formatter.formatAmount
import formatter.formatPrice
import formatter.formatQuantity
import java.net.SocketTimeoutException
import java.util.Locale

class OrderDetailSimpleActivity : BaseBindActivity<ActivityOrderDetailSimpleBinding>() {
    companion object OrderDetailLauncher {
        /**
         * The stock is put in as a Parcelable so the stock property can read it back with
         * getParcelableExtra. symbolName may be null and is only used as the title for the
         * "usoption" market.
         */
        fun start(context: Context, stock: Stock, symbolName: String?) {
            context.startActivity(
                Intent(context, OrderDetailSimpleActivity::class.java)
                    .putExtra("KEY_STOCK", stock as android.os.Parcelable)
                    .putExtra("KEY_SYMBOL_NAME", symbolName)
            )
        }
    }

    /**
     * Marker row holding a formatted date. items mixes these with TradeOrderResponse.ListBean
     * rows, and the adapter picks a layout by each row's class.
     */
    private data class TimeHeader(val time: String)

    /**
     * Changed in place by handleResponse and read by the adapter and the scroll listener, so
     * changes reach the screen only after notifyDataSetChanged.
     */
    private val items = mutableListOf<Any>()

    /**
     * Built on first access, which must come after the binding exists because it is attached to
     * the binding's recycler view with the items list as its data.
     */
    private val adapter by lazy {
        SlimAdapter.create()
            .register(R.layout.item_order_detail_simple_time, TimeHeader::class.java) { item, holder ->
                holder.setText(R.id.item_tv_time, item.time)
            }
            .register(R.layout.item_order_detail_simple, TradeOrderResponse.ListBean::class.java) { item, holder ->
                holder.setText(R.id.item_tv_state, item.statusName)
                holder.setText(R.id.item_tv_price, item.businessAvgPrice.formatPrice())
                holder.setText(R.id.item_tv_amount, item.businessQty.formatQuantity())
                holder.setText(R.id.item_tv_volume, item.businessBalance.formatAmount(2))
                // "B" gives buy text and colour, "S" gives sale text and sell colour. Any other
                // value blanks the text without setting a colour.
                when (item.entrustSide) {
                    "B" -> {
                        holder.setText(R.id.item_tv_direction, ResourceUtils.getString(R.string.buy))
                        holder.setTextColor(
                            R.id.item_tv_direction,
                            ResourceUtils.getColorValue(R.color.buy)
                        )
                    }

                    "S" -> {
                        holder.setText(R.id.item_tv_direction, ResourceUtils.getString(R.string.sale))
                        holder.setTextColor(
                            R.id.item_tv_direction,
                            ResourceUtils.getColorValue(R.color.sell)
                        )
                    }

                    else -> {
                        holder.setText(R.id.item_tv_direction, "")
                    }
                }
            }
            .attachTo(mViewBinding!!.recyclerView)
            .updateData(items)

    }
    /**
     * Page number of the last successful response. It changes only in use's success path, so a
     * load-more that throws asks for the same next page again.
     */
    private var currentPage = 1

    /**
     * Null when the extra is missing, and onCreate then finishes before anything else reads it.
     */
    private val stock by lazy { intent.getParcelableExtra<Stock>("KEY_STOCK") }
    private val symbolName by lazy { intent.getStringExtra("KEY_SYMBOL_NAME") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (stock == null) {
            finish()
            return
        }
        // Outside "usoption" the title is built from the stock, e.g. name "X", code "ABC", market
        // "hk" gives "X(ABC.HK)".
        mViewBinding!!.titleBar.setTitle(
            if (stock?.getMarket() == "usoption")
                symbolName
            else String.format("%s(%s.%s)", stock!!.getName(), stock!!.getCode(), stock!!.getMarket().uppercase())
        )
        mViewBinding!!.recyclerView.layoutManager = LinearLayoutManager(this)
        mViewBinding!!.recyclerView.adapter = adapter
        // Keeps the sticky date header in sync with the first visible item
        mViewBinding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = mViewBinding!!.recyclerView.layoutManager as LinearLayoutManager
                // Returns -1 when no item is fully visible. The guard below also stops an index
                // past items, for example just after a refresh clears it.
                val first = lm.findFirstCompletelyVisibleItemPosition()
                if (first < 0 || first >= items.size) return
                val item = items[first]
                // Walks upward from the row above the first visible one to the nearest header, so
                // the sticky header shows the date of the group now at the top. When first is 0
                // the loop does nothing.
                for (i in first - 1 downTo 0) {
                    val firstItem = items[i]
                    if (firstItem is TimeHeader) {
                        mViewBinding!!.layoutTimeHeader.tvTime.text = firstItem.time
                        break
                    }
                }
                if (item is TimeHeader) {
                    // Push the sticky header up while the next date header approaches it
                    val height = mViewBinding!!.layoutTimeHeader.root.measuredHeight
                    lm.findViewByPosition(first)!!.let {
                        // With a header height of 40 and the incoming header's top at 25, y
                        // becomes -15 and the sticky header slides up. A top outside 0..40 resets
                        // y to 0.
                        mViewBinding!!.layoutTimeHeader.root.y = if (it.top in 0..height) {
                            (it.top - height).toFloat()
                        } else {
                            0F
                        }
                    }
                } else {
                    mViewBinding!!.layoutTimeHeader.root.y = 0F
                }
            }
        })
        mViewBinding!!.refreshLayout.setOnRefreshListener { onRefresh(it) }
        mViewBinding!!.refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
        mViewBinding!!.stateLayout.emptyView.findViewById<TextView>(R.id.tv_empty)
            .setText(R.string.not_order)
        mViewBinding!!.stateLayout.setOnReloadListener { onReload() }
        // The first load always asks for page 1.
        use(1)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        use(1)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // Asks for the page after the last one that loaded; currentPage moves forward only when
        // that response succeeds.
        use(currentPage + 1)
    }

    private fun onReload() {
        mViewBinding!!.stateLayout.showLoading()
        use(1)
    }

    /**
     * Every call shows the loading state, including refresh and load-more. Each request asks for
     * 30 rows for the stock's uppercased market and its code.
     */
    private fun use(pageNum: Int) {
        mViewBinding!!.stateLayout.showLoading()
        val request = TradeOrderRequest(
            null,
            null,
            "4",
            stock!!.getMarket().uppercase(Locale.getDefault()),
            "0,3,7",
            pageNum,
            30,
            stock!!.getCode()
        )
        TradeLoader.get().queryAllOrderRecord(request)
            .compose(bindToLifecycle())
            .subscribe({
                // Rows in it.data are merged before it.isSuccess is checked, and currentPage then
                // records this page.
                handleResponse(it.data)
                currentPage = pageNum
                if (items.isEmpty()) {
                    mViewBinding!!.stateLayout.showEmpty()
                } else {
                    mViewBinding!!.stateLayout.showContent()
                }
                mViewBinding!!.refreshLayout.run {
                    finishRefresh()
                    finishLoadMore()
                    // A response marked unsuccessful turns off both refresh and load-more and
                    // shows its message. The reload listener on the state layout still calls
                    // use(1).
                    setEnableRefresh(it.isSuccess)
                    setEnableLoadMore(it.isSuccess)
                    // Marks the end of the data when the returned page has reached the total, e.g.
                    // pageNum 3 with pages 3.
                    setNoMoreData(it.data.pageNum >= it.data.pages)
                }
                if (!it.isSuccess) DialogHelper.showErrorMessage(it.msg)
            }, {
                // When a call throws, rows already loaded stay visible. Only an empty list
                // switches to the timeout or error view, and refresh is turned back on.
                if (items.isEmpty()) {
                    if (it is SocketTimeoutException) {
                        mViewBinding!!.stateLayout.showTimeout()
                    } else {
                        mViewBinding!!.stateLayout.showError()
                    }
                } else {
                    mViewBinding!!.stateLayout.showContent()
                }
                mViewBinding!!.refreshLayout.run {
                    finishRefresh()
                    finishLoadMore()
                    setEnableRefresh(true)
                }
            })
    }

    private fun handleResponse(response: TradeOrderResponse) {
        // A page-1 response replaces the list, while later pages are appended.
        if (response.pageNum == 1) {
            items.clear()
        }
        // Date headers are added once per distinct formatted date within the loaded list. Rows
        // arrive in list order, so each header sits just above its first row.
        val time = items.filterIsInstance<TimeHeader>().mapTo(HashSet<String>()) { it.time }
        response.list.forEach {
            // Each row's date is formatted against the server's nowDate with two format strings.
            // The returned string is the grouping key.
            val timeString = DateUtil.formatRelativeDate(
                it.getCreateDate(),
                response.nowDate,
                ResourceUtils.getString(R.string.date_format_ymd),
                ResourceUtils.getString(R.string.date_format_md)
            )
            if (!time.contains(timeString)) {
                items.add(TimeHeader(timeString))
                time.add(timeString)
            }
            items.add(it)
        }
        // Rebinds everything because new headers can appear wherever new rows start.
        adapter.notifyDataSetChanged()
        // After a page-1 clear, the first row added always brings a header, so a non-empty list
        // starts with a TimeHeader. The sticky header is shown here with that date.
        if (response.pageNum == 1 && items.size > 0) {
            val item = items[0]
            if (item is TimeHeader) {
                mViewBinding!!.layoutTimeHeader.root.visibility = View.VISIBLE
                mViewBinding!!.layoutTimeHeader.tvTime.text = item.time
            }
        }
    }

}
