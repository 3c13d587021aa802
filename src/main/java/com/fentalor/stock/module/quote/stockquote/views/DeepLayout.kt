/*
 * Shows a stock's order-book depth as a bid/ask list plus an optional depth chart, fed by two
 * quote streams. attachStock or a changed stock id in updateQuote stores the stock and calls
 * getDeepData, which opens the order-book stream and the depth-chart stream. Each stream's frames
 * are stored in a field, then drawn on the main thread through a throttled Runnable, and only
 * while the visible flag is set. Two popups change the displayed level count and the price, size,
 * merge and chart options, and both persist their choices in AppSettings. The lifecycle pause and
 * resume events dispose and reopen both streams.
 */
package com.fentalor.stock.module.quote.stockquote.views

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutDeepAgreeBinding
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings
import com.fentalor.stock.module.quote.view.deep.DeepSetPopupWindow
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.Throttler
import com.fentalor.stock.utils.onSingleClick
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData
import com.yx.quote.domainmodel.model.quote.data.DepthChartQuoteData
import com.yx.quote.domainmodel.stream.DeepOrderBookStream
import com.yx.quote.domainmodel.stream.DepthChartStream
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout
import app.stock.depth.StockDepthAdapter
import popup.DeepTypeItem
import ui.popup.QuotePopup
import stockmodel.DeepFormatUtil
import stockmodel.DeepOrderBook
import stockmodel.DeepOrderItem
import stockmodel.StockKinds
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 个股行情页中的深度盘口视图
 */
class DeepLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr), StockQuoteMarker, LifecycleObserver,
    Observer<QuoteInfo> {

    /**
     * Inflated with this view as parent, so the layout's children are attached when the view is
     * constructed.
     */
    private val bind: LayoutDeepAgreeBinding =
        LayoutDeepAgreeBinding.inflate(LayoutInflater.from(context), this)

    private var stock: Stock? = null
    /**
     * Latest order-book frame; buildListTask turns it into adapter rows.
     */
    private var orderData: DeepOrderQuoteData? = null

    private var depthData: DepthChartQuoteData? = null

    /**
     * Kept so that each new subscription and onPause can cancel the running stream, leaving at
     * most one order stream and one chart stream open.
     */
    private var orderDispose: Disposable? = null
    private var depthDispose: Disposable? = null

    /**
     * Latest quote; it supplies the reference prices and the auto-merge decision in loadDeepOrder.
     */
    private var quoteInfo: QuoteInfo? = null

    private val deepAdapter by lazy { StockDepthAdapter(context) }

    /**
     * Color tables passed to DeepFormatUtil when the bid and ask rows are colored in
     * buildListTask.
     */
    private val secBidIntArray: IntArray = ResourceUtils.getIntArray(context, R.array.deep_bid_colors)
    private val secAskArray: IntArray = ResourceUtils.getIntArray(context, R.array.deep_ask_colors)

    private lateinit var gradeWindow: GradeWindow
    /**
     * Level choices offered by the grade popup; filled by setDeepGrade.
     */
    private var grade: List<Int> = emptyList()

    //深度设置弹窗
    private lateinit var deepWindow: DeepSetPopupWindow

    //深度设置项：价格、数量、合并、深度图
    private val deepTypes = mutableListOf(
        DeepTypeItem(
            0,
            ResourceUtils.getString(R.string.deep_type_price),
            AppSettings.getSettings().getBooleanOr("key_deep_order_set_price", true)
        ),
        DeepTypeItem(
            1,
            ResourceUtils.getString(R.string.deep_type_size),
            AppSettings.getSettings().getBooleanOr("key_deep_order_set_size", true)
        ),
        DeepTypeItem(
            2,
            ResourceUtils.getString(R.string.deep_type_merge),
            AppSettings.getSettings().getBoolean("key_deep_order_set_merge")
        ),
        DeepTypeItem(
            3,
            ResourceUtils.getString(R.string.deep_type_chart),
            AppSettings.getSettings().getBooleanOr("key_deep_order_set_chart", true)
        )
    )

    /**
     * Rebuilds of the list and redraws of the chart go through these throttlers, so bursts of
     * frames are coalesced; the chart throttler is created with 500.
     */
    private val listThrottle = Throttler.create()
    private val chartThrottle = Throttler.create(500)

    private var visible = true
    /**
     * When true, the next order-book frame is drawn at once instead of being throttled; it is
     * reset when the stock changes.
     */
    private var loaded = true
    private var isFirstEnter = true

    /**
     * Last action reported by the settings popup; while it equals 2, loadDeepOrder does not switch
     * to merge mode on its own.
     */
    private var depthAction = -1

    /**
     * Level count used by both streams; it starts from the saved value, or 10 if nothing is saved.
     */
    private var gear = getDeepGear()

    init {


        bind.tvTitle.onSingleClick {
            CommonWebViewActivity.startWithTitleAndUrl(
                context, "",
                ApiUrls.getWebUrl(
                    "/webapp/market/generator.html?key=USDEPTH&intel_source=1"
                )
            )
        }
        // The loading state stays until buildListTask receives a non-null order list.
        bind.stateView.showLoading()
        bind.recyclerView.setAdapter(deepAdapter)

        // The popup is built on the first click only, and its starting value is parsed from the
        // tvGrade text, so that label must hold a number; setDeepGrade sets it.
        bind.tvGrade.setOnClickListener {
            if (!::gradeWindow.isInitialized) {
                gradeWindow = QuotePopup(
                    context,
                    bind.tvGrade.text.toString().toInt(),
                    { _, action ->
                        val data = action.toInt()
                        // Choosing a level updates the label, the bar scale over the current rows,
                        // the visible row count, the saved setting and gear, then reopens both
                        // streams at the new depth.
                        bind.tvGrade.text = data.toString()
                        deepAdapter.setTotalAmount(
                            getMaxValue(data, deepAdapter.dataList)
                        )
                        deepAdapter.showCount = data
                        AppSettings.getSettings().putInt("key_deep_order_gear_new", data)
                        gear = data
                        getDeepData()
                    })
                gradeWindow.setAlphaBack(true)
                gradeWindow.setData(grade)
            }
            gradeWindow.showAsDropDown(it)
        }


        bind.deepSet.setOnClickListener {
            if (!::deepWindow.isInitialized) {
                // The callback branches on the item type. 0 toggles price coloring, 1 toggles size
                // bars, 2 reopens the order stream with or without merging, and any other type
                // reloads the chart. Each branch saves the item's checked state.
                deepWindow = DeepSetPopupWindow(context, { action, data ->
                    depthAction = action
                    when (data.type) {
                        0 -> {
                            deepAdapter.setColorNo(data.isChecked)
                            AppSettings.getSettings().putBoolean("key_deep_order_set_price", data.isChecked)
                        }

                        1 -> {
                            deepAdapter.setShowBar(data.isChecked)
                            AppSettings.getSettings().putBoolean("key_deep_order_set_size", data.isChecked)
                        }

                        2 -> {
                            loadDeepOrder(data.isChecked, gear)
                            AppSettings.getSettings().putBoolean("key_deep_order_set_merge", data.isChecked)
                        }

                        else -> {
                            loadDepthChart(gear)
                            AppSettings.getSettings().putBoolean("key_deep_order_set_chart", data.isChecked)
                        }
                    }
                })
                deepWindow.setAlphaBack(true)
                deepWindow.setData(deepTypes)
            }
            // Like the grade popup, this popup is built once and then reused with the same
            // deepTypes list.
            deepWindow.showAsDropDown(it!!)
        }
    }


    /**
     * 计算默认显示的最大挂单。
     *
     * @param depth：最大档数。
     * @param data：当前的深度数据。
     */
    private fun getMaxValue(depth: Int, data: List<DeepOrderBook>): Double {
        // Scans only the first depth rows and keeps the largest bid or ask size. For example, with
        // depth 2, bid sizes 100, 300, 500 and ask sizes 200, 50, 900, the result is 300. An empty
        // list or depth 0 gives 0.0.
        var max = 0.0
        var index = 0
        for (deepOrderBook in data) {
            if (index < depth) {
                deepOrderBook.bid?.size?.let {
                    max = it.toDouble().coerceAtLeast(max)
                }
                deepOrderBook.ask?.size?.let {
                    max = it.toDouble().coerceAtLeast(max)
                }
            }
            index++
        }
        return max
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Reopens the streams that onPause disposed.
        getDeepData()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        orderDispose?.dispose()
        depthDispose?.dispose()
    }

    override fun attachStock(stock: Stock?) {
        this.stock = stock
        getDeepData()
    }

    /**
     * The merge flag is read from the third settings item, so both streams use the current merge
     * choice and gear.
     */
    private fun getDeepData() {
        val mergeType = deepTypes.getOrNull(2)
        loadDeepOrder(mergeType?.isChecked ?: false, gear)
        loadDepthChart(gear)
    }


    /**
     * 获取深度盘口数据
     *
     * @param merge 是否合并
     * @param depth 档数
     */
    private fun loadDeepOrder(merge: Boolean, depth: Int) {
        stock ?: return
        // The previous subscription is disposed before the permission check. Without permission
        // level 2 or higher, no stream stays open.
        orderDispose?.dispose()
        if (SingleManager.getUserInfo().usdaQuotePermission >= 2) {

            val orderStream = QuoteManager.buildDeepBookStream(stock, 1, merge, depth)
            QuoteModelHelper.getQuoteManager()
                .beginWatchStream(
                    orderStream
                ).filter {
                    // Only frames whose isDataSource is true reach the view.
                    it.isDataSource
                }.observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe(object :
                    NextObserver<DeepOrderBookStream>() {
                    override fun onNext(value: DeepOrderBookStream) {
                        super.onNext(value)
                        orderData = value.deepOrderData
                        if (visible) {
                            // The first frame after a load is drawn at once, and later frames wait
                            // for the throttler.
                            if (loaded) {
                                loaded = false
                                buildListTask.run()
                            } else {
                                listThrottle.post(buildListTask)
                            }
                        }
                        //无数据且未合并时，按行情切换到合并模式
                        if (orderData == null && !merge) {
                            // With no data and merging off, the view turns merging on and saves
                            // it, unless the last popup action was 2 or StockKinds.needMerge says
                            // no. getDeepData then replaces this subscription with a merged one.
                            // Otherwise a request-source frame shows the loading state.
                            if (depthAction != 2 && StockKinds.needMerge(quoteInfo)) {
                                deepTypes.getOrNull(2)?.isChecked = true
                                AppSettings.getSettings().putBoolean(
                                    "key_deep_order_set_merge",
                                    true
                                )
                                getDeepData()
                            } else if (value.isRequestSource) {
                                bind.stateView.showLoading()
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The stored disposable lets the next load or onPause cancel this stream.
                        orderDispose = d
                    }
                })
        }
    }

    override fun onChanged(info: QuoteInfo?) {
        updateQuote(info)
    }


    fun updateQuote(info: QuoteInfo?) {
        quoteInfo = info
        // A quote for a different stock id resets loaded, shows loading and reattaches the stock
        // from the quote. It returns early, so no prices are refreshed for that quote.
        info?.stockId?.let { stockId ->
            if (!TextUtils.equals(stockId, stock?.id)) {
                loaded = true
                bind.stateView.showLoading()
                attachStock(info.stock)
                return
            }
        }
        // The first quote refreshes prices at once, animated when the view is visible. Later
        // quotes schedule a list rebuild, which also refreshes prices without animation.
        if (isFirstEnter) {
            isFirstEnter = false
            refreshPriceTask.run()
        } else if (visible) {
            listThrottle.post(buildListTask)
        }
    }


    fun setDeepCallBack(listener: StockDepthAdapter.DepthListener?) {
        deepAdapter.setListener(listener)
        // Row clicks are enabled only when a listener is given.
        deepAdapter.setClickEnabled(listener != null)
    }

    /**
     * 初始化默认档数
     */
    fun setDeepGrade(grades: List<Int>) {
        // Refreshes the popup's choices if it already exists, then shows the saved level count.
        // The price and size toggles are applied with true as the fallback.
        grade = grades
        if (::gradeWindow.isInitialized) {
            gradeWindow.setData(grade)
        }
        val depth = getDeepGear()
        bind.tvGrade.text = depth.toString()
        deepAdapter.setColorNo(deepTypes.getOrNull(0)?.isChecked ?: true)
        deepAdapter.setShowBar(deepTypes.getOrNull(1)?.isChecked ?: true)
        deepAdapter.showCount = depth
    }

    fun setDeepItemHeight(deepHeight: Int) {
        deepAdapter.setItemHeight(deepHeight)
        // The state view is sized to five rows, so an item height of 40 gives 200.
        bind.stateView.setStateHeight(deepHeight * 5)
    }

    fun setTitleHorizontalMargin(margin: Int) {//设置标题水平间距
        // Reassigning layoutParams applies the new margins; the title gets the start margin and
        // tvGrade the end margin.
        var layoutParams = bind.tvTitle.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = margin
        bind.tvTitle.layoutParams = layoutParams

        layoutParams = bind.tvGrade.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginEnd = margin
        bind.tvGrade.layoutParams = layoutParams
    }

    fun setVisible(visible: Boolean) {
        // While false, stream frames are still stored but not drawn.
        this.visible = visible
    }

    private val refreshPriceTask = Runnable { refreshPrices(visible) }


    private fun refreshPrices(animation: Boolean) {
        // The reference price is close during simple-quote hours and pclose otherwise.
        val quoteData = quoteInfo?.quote_data
        if (quoteData != null) {
            if (quoteInfo?.isSimpleQuoteHours == true) {
                deepAdapter.setValueScale(quoteData.close, animation)
            } else {
                deepAdapter.setValueScale(quoteData.pclose, animation)
            }
        }
        // The left/right ratio comes from the first position entry only, and an empty list leaves
        // it unchanged.
        val positionList = quoteInfo?.position_quote?.position_list
        if (positionList != null) {
            if (positionList.isEmpty()) {
                return
            }
            deepAdapter.setLeftRightRatio(
                positionList[0].bid_price,
                positionList[0].ask_price,
                animation
            )
        }
    }

    /**
     * 绘制深度图
     */
    private val drawChartTask = Runnable {
        // The chart is made visible only when the frame has at least one point.
        val size: Int = depthData?.depthDataList?.size ?: 0
        if (size > 0) {
            bind.depthChart.visibility = VISIBLE
            bind.depthChart.setData(depthData)
        }
    }

    /**
     * 构建盘口列表数据
     */
    private val buildListTask = Runnable {
        refreshPrices(false)
        // When there is no order list, the task returns and the state view stays as it was.
        val orderList = orderData?.deepOrderList ?: return@Runnable
        bind.stateView.showContent()

        // These indexes carry the color state from row to row. Each DeepFormatUtil call returns a
        // pair: its second value is the row's color, and its first value plus one is passed to the
        // next row.
        var bidColorIndex: Int? = null
        var askColorIndex: Int? = null

        val builtList: List<DeepOrderBook> = orderList.mapIndexed { position, dto ->

            val bid = dto?.bid
            val ask = dto?.ask

            val bidItem: DeepOrderItem? =
                bid?.let {
                    val bidCount =
                        DeepFormatUtil.calcBidColor(
                            dto, position, orderList, secBidIntArray,
                            bidColorIndex
                        )
                    bidColorIndex = bidCount.first + 1
                    DeepOrderItem(
                        bid.price,
                        DeepFormatUtil.formatPrice(bid.price, dto.priceBase),
                        bid.size,
                        DeepFormatUtil.formatSize(bid.size),
                        bidCount.second
                    )
                }

            val askItem: DeepOrderItem? =
                ask?.let {
                    val askCount =
                        DeepFormatUtil.calcAskColor(
                            dto, position, orderList, secAskArray, askColorIndex
                        )
                    askColorIndex = askCount.first + 1
                    DeepOrderItem(
                        ask.price,
                        DeepFormatUtil.formatPrice(ask.price, dto.priceBase),
                        ask.size,
                        DeepFormatUtil.formatSize(ask.size),
                        askCount.second
                    )
                }

            DeepOrderBook(dto.priceBase, bidItem, askItem)
        }
        // The bar scale is taken from the rows that will be shown, limited to showCount, before
        // the rows are handed to the adapter.
        deepAdapter.setTotalAmount(getMaxValue(deepAdapter.showCount, builtList))
        deepAdapter.setData(builtList)


    }

    /**
     * 获取深度图数据
     *
     * @param gear 档数
     */
    private fun loadDepthChart(gear: Int) {
        stock ?: return
        depthDispose?.dispose()

        // The chart option is found by type 3, not by position. When it is unchecked, the chart is
        // hidden and no stream is opened.
        val chartData = deepTypes.find {
            it.type == 3
        }

        if (chartData?.isChecked == false) {
            bind.depthChart.visibility = GONE
            return
        }

        if (SingleManager.getUserInfo().usdaQuotePermission >= 2) {
            QuoteModelHelper.getQuoteManager()
                .beginWatchStream(
                    QuoteManager.buildDepthChartStream(
                        stock, gear
                    )
                ).filter {
                    // Only frames that succeeded and have isDataSource set are kept.
                    it.isSuccessed
                }.filter {
                    it.isDataSource
                }.observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe(object :
                    NextObserver<DepthChartStream>() {
                    override fun onNext(value: DepthChartStream) {
                        super.onNext(value)
                        depthData = value.depthChartQuoteData
                        if (visible) {
                            // Frames that arrive while the view is not visible are stored but not
                            // drawn.
                            chartThrottle.post(
                                drawChartTask
                            )
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        depthDispose = d
                    }
                })
        }
    }

    private fun getDeepGear(): Int {
        // Saved by the grade popup; the default is 10.
        return AppSettings.getSettings().getInt(
            "key_deep_order_gear_new", 10
        )
    }
}
