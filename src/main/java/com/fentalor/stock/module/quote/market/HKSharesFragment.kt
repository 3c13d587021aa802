/*
 * Shows Hong Kong Stock Connect capital flow on a pull-to-refresh page. The page has three summary
 * rows (total, Shanghai and Shenzhen), a daily capital-flow chart loaded 60 bars per page, a
 * permission notice bar and a child ranking fragment. Becoming visible calls loadData, which sends
 * the summary request, resets the chart and requests its first page. Becoming hidden cancels both
 * requests through the shared disposables. The chart's load-more listener fetches later pages,
 * using the last response's nextReqDay as the offset. The inflated view is kept in rootView, and
 * onCreateView hands that same view back afterwards.
 */
package com.fentalor.stock.module.quote.market

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util.DateUtil
import dialogs.DialogHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.request.CapitalFlowKlineRequest
import com.fentalor.stock.module.quote.api.response.CapitalFlowKlineResponse
import com.fentalor.stock.module.quote.api.response.ScmCapitalFlowsResponse
import com.fentalor.stock.module.quote.market.view.capital.CapitalFlowLayout
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.NotificationBar
import com.fentalor.stock.views.NotificationBarHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.trello.rxlifecycle4.android.FragmentEvent
import app.net.StockBaseObserver
import app.quote.view.CollectionUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 港股通对独立界面
 */
class HKSharesFragment : BaseFragment(), OnRefreshListener {

    private val marketLoader = MarketLoader()
    /**
     * Collects the subscriptions of both requests, so loadData and hiding the page can cancel any
     * that are still in flight; both requests are also bound to DESTROY on their own.
     */
    val disposables = CompositeDisposable()

    // 刷新组件
    var refreshLayout: SmartRefreshLayout? = null
    // 资金流布局
    private var aSharesLayout: View? = null
    private var shLayout: View? = null
    private var szLayout: View? = null
    private var timeTv: TextView? = null
    var capitalFlowLayout: CapitalFlowLayout? = null
    /**
     * Holds the last kline page received; its first entry's nextReqDay is the offset for the next
     * page, and null makes the next request start at offset 0.
     */
    var capitalFlowKlineResponse: CapitalFlowKlineResponse? = null

    /**
     * Set in initBaseView and returned by onCreateView, so the fragment reuses one inflated view.
     */
    private var rootView: View? = null

    /**  港股大盘信息 */
    private lateinit var mNotificationBar: NotificationBar

    override fun getLayoutId(): Int = R.layout.fragment_market_stock_shares
    override fun keepContentView(): Boolean = true

    override fun initBaseView(view: View) {
        rootView = view
        timeTv = view.findViewById(R.id.time_tv)
        view.findViewById<View>(R.id.rg_shares).visibility = View.GONE
        refreshLayout = view.findViewById(R.id.refresh_layout)
        refreshLayout?.let {
            it.setBackgroundColor(ResourceUtils.getColor(R.color.colorForeground))
            it.setOnRefreshListener(this)
        }

        // The Shanghai and Shenzhen rows get a rate header and muted ratio colors; the total row
        // only gets its name, because bindCapitalFlow fills no ratio for it.
        shLayout = view.findViewById(R.id.layout_h_shares)

        shLayout?.let {
            it.findViewById<TextView>(R.id.plate_item_change_tv)?.let {
                it.text = ResourceUtils.getString(R.string.quota_rate)
                it.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
            }
            it.findViewById<TextView>(R.id.plate_item_name_tv)?.setText(R.string.hk_shares_sh)
            it.findViewById<TextView>(R.id.plate_item_roc_tv)?.let {
                it.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
            }
        }

        aSharesLayout = view.findViewById(R.id.layout_a_shares)
        aSharesLayout?.let {
            it.findViewById<TextView>(R.id.plate_item_name_tv)?.setText(R.string.hk_shares_all)
        }

        szLayout = view.findViewById(R.id.layout_s_shares)
        szLayout?.let {
            it.findViewById<TextView>(R.id.plate_item_change_tv)?.let {
                it.text = ResourceUtils.getString(R.string.quota_rate)
                it.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
            }
            it.findViewById<TextView>(R.id.plate_item_name_tv)?.setText(R.string.hk_shares_sz)
            it.findViewById<TextView>(R.id.plate_item_roc_tv)?.let {
                it.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
            }
        }

        view.findViewById<View>(R.id.tab_layout)?.visibility = View.GONE
        capitalFlowLayout = view.findViewById(R.id.layout_capital_flow)
        capitalFlowLayout?.setHkSharesMode(true)
        // Asks for the next page only if the last HSSCHK series came back full, meaning 60 bars,
        // the count sent in requestCapitalFlowKline. For example, a page of 42 bars ends paging,
        // and scrolling further sends nothing.
        capitalFlowLayout?.setOnLoadMoreListener {
            capitalFlowKlineResponse?.codeKlineList?.forEach {
                if ("HSSCHK" == it.code){
                    if (it.klineList.size == 60 ){
                        requestCapitalFlowKline()
                    }
                }
            }
        }

        capitalFlowLayout?.setOnCrossCallBack {
            // setEnableRefresh gets true only when the cross callback reports null.
            refreshLayout?.setEnableRefresh(it == null)
        }

        addSubFragment()
        mNotificationBar = view.findViewById(R.id.market_notice_bar)
        mNotificationBar.setMarqueeMaxLine(1)
        // Tapping the marquee item with index 3 refreshes user info, which then auto-refreshes the
        // page.
        mNotificationBar.setOnMarqueeListener(object :
            NotificationBar.MarqueeListener<NotificationBar.MarqueeItem> {
            override fun onClick(item: NotificationBar.MarqueeItem, position: Int) {
                if (item.index == 3) {
                    loadNotices(true)
                }
            }

            override fun onClose(item: NotificationBar.MarqueeItem, position: Int) {
                NotificationBarHelper.onClose(this, item, position)
            }
        })

        // Each UserInfo posted on the bus re-checks, on the main thread, the Hong Kong permission
        // state shown in the notice bar.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserInfo::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<UserInfo>() {
                override fun onNext(t: UserInfo) {
                    super.onNext(t)

                    // 刷新港股权限
                    updateNotificationBar()
                }
            })

    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // Every time the page becomes visible it reloads from scratch; hiding it disposes pending
        // requests, so their callbacks never update a hidden page.
        if (isVisible) {
            loadData()
            updateNotificationBar()
        } else {
            clearDisposables()
        }
    }

    private fun updateNotificationBar() {
        // True when the user's hk permission has been kicked out; TradeAuthUtil decides what the
        // bar shows for that state.
        val bKickout = SingleManager.getUserInfo().isPermissionKickOut("hk")
        TradeAuthUtil.updatePermissionBar(mNotificationBar, bKickout)
    }

    private fun loadData() {
        // Cancels earlier requests first, so a repeated refresh does not leave two sets of
        // callbacks racing to update the views.
        clearDisposables()

        marketLoader.queryScmCapitalFlow(false)
            .compose<BaseResponse<ScmCapitalFlowsResponse>>(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : StockBaseObserver<BaseResponse<ScmCapitalFlowsResponse>>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: BaseResponse<ScmCapitalFlowsResponse>) {
                    // Both the success path and the error path end the refresh animation; only
                    // this summary request does so, because the kline request never touches the
                    // refresh state.
                    refreshLayout?.finishRefresh()
                    if (t.isSuccess) {
                        bindCapitalFlow(t.data)
                    } else {
                        DialogHelper.showErrorMessage(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    refreshLayout?.finishRefresh()
                }
            })

        // The reset must come before the kline request: clearing capitalFlowKlineResponse makes
        // requestCapitalFlowKline start at offset 0 instead of continuing from the previous page.
        resetCapitalFlow()
        requestCapitalFlowKline()

    }

    private fun requestCapitalFlowKline() {
        val capitalFlowKlineRequest = CapitalFlowKlineRequest()
        capitalFlowKlineRequest.ktype = "day"
        // Takes the offset from the first series in the last response and falls back to 0 when
        // there is no earlier page.
        val offset = this.capitalFlowKlineResponse?.codeKlineList?.get(0)?.nextReqDay ?: 0L
        capitalFlowKlineRequest.offset = offset
        capitalFlowKlineRequest.count = 60
        // Asks for all four series together; the load-more listener checks only HSSCHK to decide
        // whether the page was full.
        capitalFlowKlineRequest.codeList = CollectionUtils.newList(
            "HSSCHK",
            "SHSCHK",
            "SZSCHK",
            "HSI"
        )

        marketLoader.queryCapitalFlowKline(capitalFlowKlineRequest)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : StockBaseObserver<BaseResponse<CapitalFlowKlineResponse>>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: BaseResponse<CapitalFlowKlineResponse>) {
                    if (t.isSuccess) {
                        t.data?.let {
                            // The layout receives each new page and the field is overwritten, so
                            // the next offset always comes from the latest page; failed responses
                            // and errors leave both unchanged.
                            capitalFlowLayout?.setData(it)
                            this@HKSharesFragment.capitalFlowKlineResponse = it
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }

            })

    }

    private fun clearDisposables() {
        disposables.clear()
    }

    /**
     * Clears the chart and drops the paging offset; it runs before each fresh load and when the
     * view is destroyed.
     */
    private fun resetCapitalFlow() {
        capitalFlowLayout?.refresh()
        capitalFlowKlineResponse = null
    }

    /**
     * Reuses and shows the ranking child already registered under TAG_SUB_FRAGMENT. Only when none
     * is found is a new hk ranking container created and added to v_content, so rebuilding the
     * view does not stack duplicates. commitAllowingStateLoss lets the commit run even after state
     * has been saved.
     */
    private fun addSubFragment() {
        childFragmentManager.beginTransaction().also {
            var expediaPage =
                childFragmentManager.findFragmentByTag(TAG_SUB_FRAGMENT)
            if (expediaPage == null || it.show(expediaPage) == null) {
                expediaPage = RankIndexContainerFragment.newInstance("hk", false)
                if (expediaPage != null) {
                    it.add(R.id.v_content, expediaPage, TAG_SUB_FRAGMENT)
                }
            }
        }.commitAllowingStateLoss()
    }

    private fun bindCapitalFlow(capitalFlow: ScmCapitalFlowsResponse) {
        // capitalFlow.time arrives as yyyyMMddHHmmssSSS and is shown as yyyy/MM/dd HH:mm:ss,
        // without the milliseconds.
        timeTv?.let { tv ->
            tv.text = String.format(ResourceUtils.getString(R.string.update_date), DateUtil.reformatDate(capitalFlow.time, "yyyyMMddHHmmssSSS", "yyyy/MM/dd HH:mm:ss"))
        }

        aSharesLayout?.let {
            // Each row's color comes from getTextColor applied to the numeric value of its amount;
            // the text uses the already formatted amount string.
            val aShares = capitalFlow.getValue(capitalFlow.totalAmount)
            it.findViewById<TextView>(R.id.plate_item_price_tv)?.let { tv ->
                tv.text = capitalFlow.totalAmountText
                tv.setTextColor(capitalFlow.getTextColor(aShares))
            }
        }

        shLayout?.let {
            val shShares = capitalFlow.getValue(capitalFlow.getShAmount())
            it.findViewById<TextView>(R.id.plate_item_price_tv)?.let { tv ->
                tv.text = capitalFlow.getSHAmount()
                tv.setTextColor(capitalFlow.getTextColor(shShares))

            }
            it.findViewById<TextView>(R.id.plate_item_roc_tv)?.let { tv ->
                tv.text = capitalFlow.getSHRatio()
            }
        }

        szLayout?.let {
            val szShares = capitalFlow.getValue(capitalFlow.getSzAmount())
            it.findViewById<TextView>(R.id.plate_item_price_tv)?.let { tv ->
                tv.text = capitalFlow.getSZAmount()
                tv.setTextColor(capitalFlow.getTextColor(szShares))

            }

            it.findViewById<TextView>(R.id.plate_item_roc_tv)?.let { tv ->
                tv.text = capitalFlow.getSZRatio()
            }
        }
    }

    private fun loadNotices(isFourth: Boolean) {
        // Passes isFourth through to TradeAuthUtil; once user info is refreshed, autoRefresh fires
        // onRefresh and so a full loadData.
        TradeAuthUtil.refreshUserInfoWithLoading(mActivity, isFourth, bindToLifecycle()) {
            refreshLayout?.autoRefresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the cached view when there is one, so later onCreateView calls skip inflation.
        return rootView ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the chart here makes a recreated view start paging from the first page again.
        resetCapitalFlow()
    }

    /**
     * Pull-to-refresh runs the same full reload as becoming visible.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    companion object {
        private const val TAG_SUB_FRAGMENT = "hk_shares_sub_fragment"
    }
}
