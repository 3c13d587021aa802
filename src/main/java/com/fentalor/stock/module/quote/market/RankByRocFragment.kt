/*
 * Shows a paged, sortable quote ranking for one market, fed by a polling watch stream that is
 * rebuilt whenever something changes the request. The market comes from the bundle arguments and
 * also picks the plate code sent with each request. Header sort taps, the retry button, user-info
 * bus events, scrolling, visibility and refresh all funnel into loadRankData. That method disposes
 * the previous stream, builds a new request from sortType, reversed, scrollOffset and pageSize,
 * and passes filtered results to the adapter. The scroll listener and the response filter share
 * scrollOffset, so a reply for an outdated window is dropped.
 */
package com.fentalor.stock.module.quote.market

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.bean.market.QuoteItem
import com.fentalor.stock.databinding.FragmentRankRocBinding
import com.fentalor.stock.module.quote.market.adapter.RankByRocAdapter
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import app.util.NetworkUtils

import app.settings.GlobalSettingManager
import dialogs.DialogHelper
import io.reactivex.rxjava3.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

open class RankByRocFragment : RankFragment<FragmentRankRocBinding>() {

    var market = "hs"
        private set
    private var isNorth = true
    var adapter: RankByRocAdapter? = null
        private set
    private var titleContainer: LandTitleContainer? = null
    var stateLayout: StateLayout? = null
        private set
    private var recyclerView: RecyclerView? = null

    override fun getLayoutId() = R.layout.fragment_rank_roc

    /**
     * Reads the arguments written by newInstance; a missing bundle or missing key falls back to
     * "hs" and true.
     */
    override fun getBundleData() {
        super.getBundleData()
        market = arguments?.getString("market", "hs")
            ?: "hs"
        isNorth = arguments?.getBoolean("isNorth", true) ?: true
    }

    override fun initBaseView(root: View) {
        titleContainer = root.findViewById(R.id.container)
        titleContainer?.apply {
            initClickListeners()
            setDoubleStatus(true)
            setSortState(1, 1)
            // The first argument 1 gives sortType 1 and any other value gives 2; the second
            // argument 2 sets reversed, which is sent as order flag 0. For example, (1, 2)
            // requests sortType 1 with flag 0. The initial setSortState(1, 1) matches the defaults
            // sortType 1 and reversed false.
            setChangeListener { i, j ->
                sortType = if (i == 1) 1 else 2
                reversed = j == 2
                loadRankData()
            }
        }
        stateLayout =
            root.findViewById<StateLayout>(R.id.state_view)?.apply {
                // The loading state is shown first so the retry is visible until the filters or
                // the subscriber switch the layout state.
                setOnReloadListener {
                    showLoading()
                    loadRankData()
                }
            }
        recyclerView = root.findViewById(R.id.recycler_view)
        adapter = RankByRocAdapter(mActivity)
        recyclerView?.layoutManager = LinearLayoutManager(mActivity)
        // 滚动加载
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(scrollListener)
        // Passes the same market and plate code, so StockRankListLandActivity can request the same
        // ranking.
        root.findViewById<View>(R.id.iv_switch).setOnClickListener {
            val intent = Intent(mActivity, StockRankListLandActivity::class.java)
            intent.putExtra("market", market)
            intent.putExtra("platecode", getPlateCode())
            startActivity(intent)
        }

        // loadRankData reads the quote permission from the user info, so each UserInfo bus event
        // reloads the list with the current permission level.
        SingleManager
            .getRxBus()
            .toAutoLifecycleObservable(this, UserInfo::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<UserInfo>() {
                override fun onNext(data: UserInfo) {
                    super.onNext(data)
                    loadRankData()
                }
            })
    }

    private var reversed = false

    /**
     * Slides the requested window by 5 rows when the visible rows near its edges. Example with
     * scrollOffset 10 and pageSize 30: maxPosition is 40. Scrolling down with last visible row 36
     * (40 - 36 = 4, at most 5) moves the offset to 15 and reloads. Scrolling up with first visible
     * row 14 (14 - 10 = 4) moves it to 5.
     */
    private var scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // total stays 0 until the first response arrives, and a ranking that fits in one page
            // needs no windowing, so the listener does nothing in both cases.
            if (total <= pageSize) {
                return
            }

            val manager = recyclerView.layoutManager as LinearLayoutManager
            var scrollPosition = scrollOffset
            val maxPosition = scrollOffset + pageSize

            val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = manager.findLastVisibleItemPosition()

            if (scrollOffset > 0
                && firstVisibleItemPosition - scrollOffset <= 5
                && dy < 0
            ) {
                scrollPosition -= 5
            } else if (maxPosition - lastVisibleItemPosition <= 5
                && dy > 0
            ) {
                scrollPosition += 5
            }
            if (scrollOffset != scrollPosition) {
                scrollOffset = scrollPosition
                loadRankData()
            }
        }
    }

    /**
     * Start index of the window currently requested; the second filter compares it with the
     * response's from field.
     */
    @Volatile
    private var scrollOffset = 0
    private val pageSize = 30
    private var total = 0
    private var sortType = 1
    private var items = ArrayList<QuoteItem>()
    private var streamDisposable: Disposable? = null

    private val useServerTotal: Boolean
        get() = true

    /**
     * A live stream is disposed first. The new stream is then delayed 200 ms, and the delay shifts
     * every emission, not only the first one. A permission of 1 or less shows the permission tip
     * and sends 0.
     */
    private fun loadRankData() {
        var duration: Long = 0
        if (streamDisposable != null && !streamDisposable!!.isDisposed) {
            streamDisposable?.dispose()
            duration = 200
        }
        adapter?.setPermissionTipVisible(false)
        adapter?.setLoadingFooterVisible(false)
        var permission = SingleManager.getUserInfo().getQuotePermission(market)
        val interval = GlobalSettingManager.getInstance().rankFreq

        val pageSize = this.pageSize
        if (permission <= 1) {
            adapter?.setPermissionTipVisible(true)
            permission = 0
        }

        val stream = QuoteManager.buildMultipleRankStream(
            market, getPlateCode(), sortType, if (reversed.not()) 1 else 0,
            scrollOffset, pageSize, 0, permission
        )
        streamDisposable = QuoteModelHelper.getQuoteManager().beginWatchStream(stream, interval)
            .delay(duration, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                // On failure with no rows shown, a full-screen network or general error appears.
                // With rows shown, the list is kept and a toast appears only when offline.
                // Returning false drops the emission.
                if (!it.isSuccessed) {
                    Logger.e(TAG, it.error.toString())
                    if (items.isEmpty()) {
                        if (!NetworkUtils.isNetworkConnected(mActivity)) {
                            stateLayout?.showNetworkError()
                        } else {
                            stateLayout?.showError()
                        }
                    } else {
                        if (!NetworkUtils.isNetworkConnected(mActivity)) DialogHelper.showStringToast(R.string.network_error)
                    }
                    false
                } else {
                    true
                }
            }

            .filter {
                // Drops replies with no rank info or for another offset, for example a late reply
                // for offset 10 after scrolling moved the window to 15.
                if (it.singleRankInfo == null || it.singleRank.from != scrollOffset) {
                    if (items.isEmpty()) {
                        stateLayout?.showEmpty()
                    }
                    false
                } else {
                    true
                }
            }.map {
                // Each emission replaces the list rather than appending to it; the adapter places
                // the rows using scrollOffset.
                items = ArrayList()
                it.singleRank.datas.forEach { item ->
                    items.add(QuoteItem(it.singleRank.code, item))
                }
                // useServerTotal always returns true, so the server's total is used.
                total =
                    if (useServerTotal) it.singleRank.total else 20.coerceAtLeast(items.size)
                items
            }.subscribe({
                adapter?.updateData(scrollOffset, total, items)
                if (items.isNotEmpty()) {
                    stateLayout?.showContent()
                } else {
                    stateLayout?.showEmpty()
                }
            }, {
                if (items.isNotEmpty()) stateLayout?.showContent()
                else if (NetworkUtils.isNetworkConnected(mActivity)) stateLayout?.showError() else stateLayout?.showNetworkError()
                DialogHelper.showStringToast(R.string.network_error)
                Logger.e(TAG, it.localizedMessage)
            })
    }

    /**
     * Hiding the fragment disposes the stream to stop polling; showing it again rebuilds the
     * stream.
     */
    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            loadRankData()
        } else {
            streamDisposable?.dispose()
        }
    }

    /**
     * Resets the window to the top before reloading, so the offset sent matches the scroll
     * position.
     */
    override fun refresh() {
        scrollOffset = 0
        recyclerView?.scrollToPosition(0)
        loadRankData()
    }

    /**
     * Open so subclasses can supply their own plate code; an unknown market sends an empty code.
     */
    protected open fun getPlateCode(): String = when (market) {
        "hk" -> "HKCONNECT_ALL"
        "hs" -> "CONNECT_ALL"
        "sh" -> "SHHK_ALL"
        "sz" -> "SZHK_ALL"
        else -> ""
    }

    companion object {
        fun newInstance(market: String, isNorth: Boolean): RankByRocFragment {
            val fragment = RankByRocFragment()
            val bundle = Bundle()
            bundle.putString("market", market)
            bundle.putBoolean("isNorth", isNorth)
            fragment.arguments = bundle
            return fragment
        }
    }
}
