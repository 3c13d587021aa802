/*
 * Shows ETF categories and a few funds from each in a three-column grid, with headers spanning the
 * full row. loadEtfData chains two rank requests: the first lists the categories, and each one
 * seeds a list in categoryItemsMap headed by an EtfTitleBean and queues a sub-request for up to 6
 * entries. When the second response arrives, its entries are appended to the matching lists, and
 * refreshList flattens the map into etfItems. The adapter, the span lookup and the ETFDecoration
 * all read etfItems. The stored disposable lets a new load or onDestroy cancel the request in
 * flight.
 */
package com.fentalor.stock.module.quote.market

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bean.EtfItemBean
import bean.EtfTitleBean
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.market.view.ETFDecoration
import com.fentalor.stock.views.TitleBar
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.state.StateLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.SuccessObserver2
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.constant.ConstCode
import com.yx.quote.domainmodel.stream.MultipleRankStream
import com.yx.quote.domainmodel.stream.bean.RankInfo
import io.reactivex.rxjava3.disposables.Disposable

import app.util.UiUtil
import viewholder.ViewOps

class EtfMainActivity : BaseActivity() {

    /**
     * Each view is looked up on first access, so the first use must come after the content view is
     * set.
     */
    private val titleBarLazy = lazy { findViewById<TitleBar>(R.id.title_bar) }
    private val refreshLayoutLazy = lazy { findViewById<SmartRefreshLayout>(R.id.refresh_layout) }
    private val stateLayoutLazy = lazy { findViewById<StateLayout>(R.id.state_layout) }
    private val recyclerViewLazy = lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    /**
     * The same list instance is handed to ETFDecoration and read by the span lookup, so it is
     * cleared and refilled in place rather than reassigned.
     */
    private val etfItems = mutableListOf<Any>()
    /**
     * Each key is a category code, and each value is that category's title bean followed by its
     * EtfItemBean entries. mutableMapOf keeps insertion order, so sections appear in the order the
     * first response listed them.
     */
    private val categoryItemsMap = mutableMapOf<String, MutableList<Any>>()
    private lateinit var adapter: SlimAdapter
    private var marketCode = "us"
    private var disposable: Disposable? = null

    private val titleBar get() = titleBarLazy.value
    private val refreshLayout get() = refreshLayoutLazy.value
    private val stateLayout get() = stateLayoutLazy.value
    private val recyclerView get() = recyclerViewLazy.value

    override fun getLayoutId(): Int = R.layout.activity_etf_main

    override fun isImmersiveStatusBar(): Boolean = false

    override fun initBaseData() {
        super.initBaseData()
        // Falls back to "us" when the extra is absent, which is the case for the companion start
        // method.
        marketCode = intent.getStringExtra("key_intent_market") ?: "us"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleStr = intent.getStringExtra("key_title")
        if (titleStr != null) {
            titleBar.setTitle(titleStr)
        }

        // The title bar's background is cleared, and its top padding grows by the status bar
        // height so its content sits below the status bar.
        titleBar.titleBarLayout.background = null
        val statusBarHeight = UiUtil.getStatusBarHeight(this)
        titleBar.setPadding(
            titleBar.paddingLeft,
            titleBar.paddingTop + statusBarHeight,
            titleBar.paddingRight,
            titleBar.paddingBottom
        )
    }

    override fun initBaseView() {
        super.initBaseView()

        titleBar.leftRightView.setOnClickListener { finish() }
        // The refresh indicator is finished immediately, without waiting for the request to
        // finish.
        refreshLayout.setOnRefreshListener {
            loadEtfData()
            it.finishRefresh()
        }
        stateLayout.setOnReloadListener {
            stateLayout.showLoading()
            loadEtfData()
        }

        // The decoration receives the live etfItems list, so it sees each refreshList rebuild.
        recyclerView.addItemDecoration(ETFDecoration(etfItems))
        var gridLayoutManager = GridLayoutManager(this, 3)
        // 设置SpanSizeLookup
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // For example, a header at position 0 takes all 3 spans, and its six following items
            // take one span each, filling two rows.
            override fun getSpanSize(position: Int): Int {
                // 当前项是EtfItemBean类型时，占一列
                return if (etfItems[position] is EtfItemBean) {
                    1
                } else {
                    // 其他类型（标题）占满整行三列
                    3
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        adapter = SlimAdapter.create()
            .register(R.layout.layout_etf_title, EtfTitleBean::class.java) { data: EtfTitleBean, holder: ViewOps<*> ->
                holder.setText3(R.id.title_tag, data.etfName)
                // A header tap opens the rank screen for the whole category and passes an empty
                // fund code.
                holder.itemView.setOnClickListener {
                    ETFRankActivity.start(
                        this,
                        marketCode,
                        data.etfName,
                        data.etfCode,
                        ""
                    )
                }
            }
            .register(R.layout.layout_etf_item, EtfItemBean::class.java) { data: EtfItemBean, holder: ViewOps<*> ->
                holder.setText3(R.id.tv_etf_name, data.etfName)
                // An item tap passes its category's name and code plus the fund's own code.
                holder.itemView.setOnClickListener {
                    ETFRankActivity.start(
                        this,
                        marketCode,
                        data.etfCategoryName,
                        data.etfCategoryCode,
                        data.etfCode
                    )
                }
            }
            .attachTo(recyclerView)
        loadEtfData()
    }

    private fun loadEtfData() {
        // Cancelling first stops an older chain from writing into categoryItemsMap while a newer
        // one rebuilds it.
        disposePendingRequest()
        var multiUSStockPermissionList =
            SingleManager.getUserInfo().getQuotePermission(marketCode)
// 初始化ETF板块的数据
        val etfSectionData: MutableList<RankInfo> = ArrayList()
        // This differs from the per-category requests only in its rank code and its sixth
        // argument, which is MAX_VALUE here versus 6 there.
        etfSectionData.add(
            RankInfo(
                marketCode,
                "HOTETFFIRST_ALL",
                1,
                1,
                0,
                Int.Companion.MAX_VALUE,
                0,
                multiUSStockPermissionList
            )
        )
        QuoteModelHelper.getQuoteManager().requestStream(
            QuoteManager.buildMultipleRankStream(
                "etfMainActivity_1",
                etfSectionData
            )
        )
            .filter { multipleSectionStream ->
               val success = multipleSectionStream.isSuccessed
                // A failed response is logged and filtered out. Nothing further runs, so the list
                // and state layout stay as they were.
                if (!success) {
                    Logger.e(TAG, multipleSectionStream.error.toString())
                }
                success
            }
            .filter { it.rankInfoList != null }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // The map is rebuilt from scratch for each first-stage response. A category code
                // that appears twice replaces its earlier list but still queues a second
                // sub-request.
                categoryItemsMap.clear()
                val etfSubSectionData: MutableList<RankInfo> = ArrayList()
                for (data in it.rankInfoList) {
                    for (stock in data.datas) {
                        categoryItemsMap[stock.stock.code] = mutableListOf<Any>(
                            EtfTitleBean(stock.stock.market, stock.stock.name, stock.stock.code)
                        )
                        // The result stage recovers the category from the text after the last
                        // underscore of each returned code, so that text has to equal this map
                        // key.
                        etfSubSectionData.add(
                            RankInfo(
                                marketCode,
                                ConstCode.getEtfSecondCode(
                                    stock.stock.code,
                                ),
                                1,
                                1,
                                0,
                                6,
                                0,
                                multiUSStockPermissionList
                            )
                        )
                    }
                }
                // The second request's single result replaces the first in the chain, and the
                // steps below only see the sub-section data.
                QuoteModelHelper.getQuoteManager()
                    .maybeStream(
                        QuoteManager.buildMultipleRankStream(
                            "etfMainActivity_2",
                            etfSubSectionData
                        )
                    )
            }
            .filter {
                // The same failure handling applies to the second stage: log the error and drop
                // the result.
                val success = it.isSuccessed
                if (!success) {
                    Logger.e(TAG, it.error.toString())
                }
                success
            }
            .filter { it.rankInfoList != null }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                    subSectionStream ->
                for (rankInfo in subSectionStream.rankInfoList) {
                    // A code of the form "A_B_C" splits into three parts, and "C" is used as the
                    // category key. A code without an underscore is used whole.
                    val codeParts = rankInfo.code.split("_")
                    var categoryCode: String
                    if (codeParts.size > 1) {
                        categoryCode =
                            codeParts[codeParts.size - 1]
                    } else {
                        categoryCode = rankInfo.code
                    }
                    // Codes with no matching category are skipped.
                    val list = categoryItemsMap[categoryCode]
                    if (list != null) {
                        // Index 0 is always the title bean, because each list is created holding
                        // just that bean.
                        val categoryName = (list[0] as EtfTitleBean).etfName
                        for (stock in rankInfo.datas) {
                            list.add(EtfItemBean(categoryName, categoryCode, stock))
                        }
                    }
                }
                }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SuccessObserver2<MultipleRankStream>() {
                override fun onSuccess(data: MultipleRankStream) {
                    super.onSuccess(data)
                    // The UI is refreshed only after doOnSuccess has filled every category list.
                    refreshList()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // The disposable is kept so disposePendingRequest can cancel this chain later.
                    this@EtfMainActivity.disposable = d
                }
            })
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops late results from touching views that are being
        // torn down.
        disposePendingRequest()
        super.onDestroy()
    }

    fun disposePendingRequest() {
        // This does nothing when no request has started or the last one was already disposed.
        if (null != disposable && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    fun refreshList() {
        // The loading or error state is switched to content whenever data arrives, including after
        // a reload from the error view.
        stateLayout.showContent()
        etfItems.clear()
        // Flattening follows map order: each category's header comes first, then its items.
        for (entry in categoryItemsMap.entries) {
            etfItems.addAll(entry.value)
        }
        adapter.updateData(etfItems)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // No extras are set here, so the market defaults to "us" and the title bar keeps its
            // layout title.
            context.startActivity(Intent(context, EtfMainActivity::class.java))
        }
    }
}
