/*
 * Shows a ranked list of brokers' buy or sell holdings for one stock, loaded over the network for
 * a day or week period. A QuoteInfo arriving through quoteInfoObserver records the stock, sizes
 * the list and starts a request. The two radio groups change the side or the period and reload.
 * Each successful response is kept, and renderData passes its buy or sell list to BrokerAdapter,
 * which formats volumes and opens a detail screen on click. Each new load, a detach and a child
 * removal all dispose the previous subscription, so at most one request runs at a time.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import dialogs.DialogHelper
import app.finance.BrokerManager
import app.finance.QuoteFormatter
import app.net.StockBaseObserver
import app.util.CommonUtils
import app.util.DateUtil
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemBrokerBmpBinding
import com.fentalor.stock.databinding.ViewStockBrokerBmpBinding
import com.fentalor.stock.module.quote.stockquote.EconomicDetailActivity
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.onViewClick
import com.yx.basic.common.GlobalConfig
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout
import io.reactivex.rxjava3.disposables.Disposable

class StockBrokerBmpView(context: Context, attr: AttributeSet) :
    SkinCompatConstraintLayout(context, attr) {

    /**
     * Inflated with this as parent, so the layout's views are attached directly to this view.
     */
    private val binding = ViewStockBrokerBmpBinding.inflate(LayoutInflater.from(context), this)

    private var period = 1//1日数据，2周数据

    /**
     * Last side button seen. A reload happens only when the checked id differs, so a repeated
     * callback for the same button sends no request.
     */
    private var sideCheckedId = R.id.radio_buy

    private var direction = 0//0：买，1：卖

    /**
     * Starts as radio_day, so the rgPeriod.check(R.id.radio_day) call in init finds no change and
     * does not reload.
     */
    private var periodCheckedId = R.id.radio_day

    /**
     * Subscription of the current request, set in onSubscribe. It is disposed before each new
     * load, so a late response for an old period or side cannot overwrite the newer one.
     */
    private var disposable: Disposable? = null
    private var stock: Stock? = null

    /**
     * Last successful response. It holds both the buy and sell lists, and renderData reads one of
     * them by direction.
     */
    private var economicResponse: EconomicResponse? = null

    private val brokerAdapter by lazy {
        BrokerAdapter(context, arrayListOf())
    }

    /**
     * Cleared after the first response or error. From then on, setData only records the stock and
     * skips resizing and loading, unless a caller sets this back to true.
     */
    var needRequest = true


    private val newsLoader: NewsHttpLoader = NewsHttpLoader()

    init {
        with(binding) {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = brokerAdapter
            }
            // Sets direction from the checked button (buy 0, sell 1) before reloading, so the
            // reload's renderData shows the matching list.
            rgDirection.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radio_buy -> {
                        direction = 0
                    }

                    R.id.radio_sell -> {
                        direction = 1
                    }
                }
                if (sideCheckedId != checkedId) {
                    sideCheckedId = checkedId
                    loadBrokerList(period)
                }
            }
            // Sets day to 1 and week to 2, reloads with the new period and swaps which label is
            // visible. INVISIBLE keeps the hidden label's space.
            rgPeriod.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radio_day -> {
                        period = 1
                    }

                    R.id.radio_week -> {
                        period = 2
                    }
                }
                if (periodCheckedId != checkedId) {
                    periodCheckedId = checkedId
                    loadBrokerList(period)
                    if (period == 1) {
                        dayLabel.visibility = View.VISIBLE
                        weekLabel.visibility = View.INVISIBLE
                    } else {
                        dayLabel.visibility = View.INVISIBLE
                        weekLabel.visibility = View.VISIBLE
                    }
                }

            }
            tvRealtime.onViewClick {
                showRealtimeDialog()
            }
            rgPeriod.check(R.id.radio_day)
        }
        // stock is still null here, so this call only disposes and returns. The first real request
        // comes from setData.
        loadBrokerList(period)
    }

    /**
     * Needs stock. With none, it returns after cancelling any running request and leaves the
     * current list as shown.
     */
    private fun loadBrokerList(period: Int) {
        disposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        val stock = stock ?: return
        newsLoader.getStockBrokerList(stock.market, stock.code, period).subscribe(
            object : StockBaseObserver<BaseResponse<EconomicResponse>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    needRequest = false
                    if (this@StockBrokerBmpView.period == 0) {
                        return
                    }
                    disposable?.apply {
                        if (!isDisposed) {
                            dispose()
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposable = d
                }

                override fun onNext(t: BaseResponse<EconomicResponse>) {
                    super.onNext(t)
                    needRequest = false
                    // A failed response still clears needRequest but keeps the old
                    // economicResponse and the old list on screen.
                    if (t.isSuccess) {
                        economicResponse = t.data
                        renderData()
                    }
                    if (this@StockBrokerBmpView.period == 0) {
                        return
                    }
                    disposable?.apply {
                        if (!isDisposed) {
                            dispose()
                        }
                    }
                }
            }
        )
    }

    /**
     * Stock is stored before the needRequest check, so later quote updates still reach the detail
     * screen opened from a row.
     */
    private fun setData(data: QuoteInfo?) {
        stock = data?.stock
        if (!needRequest) {
            return
        }
        // Level-2 quotes get a 100dp list. Anything else, including null data, gets 140dp.
        binding.recyclerView.layoutParams.height = DensityUtils.dpToPx(
            if (data?.quote_level == 2) {
                100F
            } else {
                140F
            }
        )
        loadBrokerList(period)

    }

    /**
     * Meant to observe a QuoteInfo LiveData; each emission goes to setData.
     */
    val quoteInfoObserver: Observer<QuoteInfo> = Observer { setData(it) }

    private fun renderData() {
        // With no response yet, only the empty view is shown and the update time keeps its old
        // text.
        val stock = economicResponse ?: kotlin.run {
            updateEmptyState(null)
            return
        }
        val bList = stock.getbList()
        val sList = stock.getsList()
        // latestTime is parsed as yyyyMMddHHmmssSSS and reduced to its yyyy-MM-dd date part for
        // the update label.
        val newsTime =
            DateUtil.reformatDate(stock.latestTime, "yyyyMMddHHmmssSSS", "yyyy-MM-dd")
        with(binding) {
            tvUpdateTime.text = String.format(
                ResourceUtils.getString(R.string.update_date),
                newsTime
            )
        }
        // Through the adapter's negative flag, buy rows are drawn with a plus sign and the rising
        // color, and sell rows without a sign and with the falling color.
        if (direction == 0) {
            brokerAdapter.negative = false
            brokerAdapter.dataList = bList
            updateEmptyState(bList)
        } else {
            brokerAdapter.negative = true
            brokerAdapter.dataList = sList
            updateEmptyState(sList)
        }
    }


    private fun showRealtimeDialog() {
        // Both casts require the view to sit in an Activity context. Confirming opens market
        // quotes for "hk" when the user is logged in, and the login screen otherwise; cancel does
        // nothing.
        DialogHelper.showDialog(
            context as Activity,
            "",
            ResourceUtils.getString(R.string.stocks_economic_real_time),
            ResourceUtils.getString(R.string.to_know),
            {
                if (SingleManager.getUserInfo().isLogin) {
                    YxUtils.openMarketQuotes(context as Activity, "hk")
                } else {
                    LoginActivity.start(context)
                }

            },
            ResourceUtils.getString(R.string.cancel), {}, true
        )
    }

    private fun updateEmptyState(list: List<EconomicResponse.Economic>?) {
        // Null and empty lists both show the empty view. INVISIBLE keeps the list's fixed height
        // set in setData.
        if (list.isNullOrEmpty()) {
            binding.emptyView.visibility = View.VISIBLE
            binding.recyclerView.visibility = INVISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = VISIBLE
        }
    }

    /**
     * Cancels the running request so its callbacks do not act on this view after it leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        disposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        super.onDetachedFromWindow()
    }

    /**
     * Called when a child is removed from this layout, and it also cancels the running request.
     */
    override fun onViewRemoved(child: View?) {
        disposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        super.onViewRemoved(child)
    }

    inner class BrokerAdapter(
        private val mContext: Context,
        list: List<EconomicResponse.Economic>
    ) : RecyclerView.Adapter<BrokerAdapter.BrokerHolder>() {

        /**
         * Replacing the list redraws every row through notifyDataSetChanged; rows are not diffed.
         */
        var dataList: List<EconomicResponse.Economic> = list
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * True renders rows as sell holdings. renderData sets this before dataList, so the redraw
         * uses the new value.
         */
        var negative: Boolean = true

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrokerHolder {
            val item = ItemBrokerBmpBinding.inflate(LayoutInflater.from(mContext), parent, false)
            return BrokerHolder(item)
        }

        override fun getItemCount() = dataList.size

        override fun onBindViewHolder(holder: BrokerHolder, position: Int) {
            holder.binding.apply {
                // Rank is the 1-based row position, so the list must already be in ranking order.
                tvRank.text = (position + 1).toString()
                val broker =
                    BrokerManager.getInstance().searchAbbName(dataList[position].brokerCode)
                // TextUtils.isEmpty is true for both null and "", so a broker code with no
                // abbreviation shows "--".
                val brokerName: String? = if (TextUtils.isEmpty(broker)) {
                    "--"
                } else {
                    broker
                }
                tvBrokerName.text = brokerName
                // SDK mode 3 counts in thousands; every other mode counts in ten-thousands.
                val volumeUnit =
                    if (GlobalConfig.getSdkMode() == 3) 1000 else 10000
                // For example, holdVolume 1234567 with unit 10000 gives 123.4567, which is then
                // formatted to two decimals.
                val volume = CommonUtils.formatFixed(
                    2,
                    dataList[position].holdVolume * 1.0 / volumeUnit
                )
                // the unit the holding is divided into (K or 万), then " shares"
                val sharesText =
                    ResourceUtils.getString(if (volumeUnit == 1000) R.string.v26 else R.string.v29) +
                        ResourceUtils.getString(R.string.broker_shares_count)
                val volumeText =
                    if (negative) {
                        "$volume$sharesText"
                    } else {
                        "+$volume$sharesText"
                    }
                tvVolume.setText(volumeText)
                tvVolume.setTextColor(QuoteFormatter.getChangeColor(if (negative) -1.0 else 1.0))
                // Passes the stock, the clicked index and the whole list. The cast requires
                // dataList to be a java.util.ArrayList at runtime.
                root.onViewClick {
                    EconomicDetailActivity.launcher.start(
                        this@StockBrokerBmpView.context,
                        stock,
                        position,
                        dataList as java.util.ArrayList<EconomicResponse.Economic>
                    )
                }
            }
        }

        inner class BrokerHolder(val binding: ItemBrokerBmpBinding) :
            RecyclerView.ViewHolder(binding.root)

    }
}
