/*
 * Shows a stock ranking by price change over a chosen range, live-updated through a quote stream,
 * with eight range tabs in a grid above the list. A tab click goes to selectTab, which picks the
 * rank type for the range, writes it into column 0 of the sortable header and starts a new watch
 * through loadRankData. Header sort changes, pull-to-refresh, reload and scrolling also end in
 * loadRankData. Each call disposes the previous watch and subscribes with the current rankType,
 * descending and offset. The watch ends on pause, so onResume reloads the current tab.
 */
package com.fentalor.stock.module.quote.market

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import tracker.EventTracker
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.fentalor.stock.R
import com.fentalor.stock.bean.market.QuoteItem
import com.fentalor.stock.databinding.FragmentRangeRankBinding
import com.fentalor.stock.module.quote.market.adapter.RangeRankAdapter
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.stream.MultipleRankStream
import feature.FeatureKey
import listener.ItemClickListener
import com.trello.rxlifecycle4.android.FragmentEvent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import skin.support.content.res.SkinCompatResources
import io.reactivex.rxjava3.disposables.Disposable

import app.settings.GlobalSettingManager
import dialogs.DialogHelper
import app.util.NetworkUtils
import app.util.UiUtil
import viewholder.ViewOps
import java.util.concurrent.TimeUnit

/**
 * Also listens to the header title container, whose column position and sort state arrive in
 * onStateChanged.
 */
class RangeRankFragment : BaseBindFragment<FragmentRangeRankBinding>(),
    LandTitleContainer.OnStateChangeListener {

    companion object {
        /**
         * Stores the market under "key_market" for the lazy market property to read back.
         */
        fun newInstance(market: String): Fragment {
            val bundle = Bundle()
            bundle.putString("key_market", market)
            val fragment = RangeRankFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Falls back to "hk" when the argument is missing; "hk" and "us" choose their boards in
     * loadRankData, and any other value chooses "HS_ALL".
     */
    private val market by lazy {
        arguments?.getString("key_market") ?: "hk"
    }

    /**
     * Holds the one active stream subscription, so a new load can dispose the old watch before it
     * starts another.
     */
    private var watchDisposable: Disposable? = null

    /**
     * Eight range tabs, in the same order as the indices that selectTab maps to rank types and
     * titles.
     */
    private val tabItems = mutableListOf<RankTab>()
    private lateinit var tabAdapter: SlimAdapter

    /**
     * Number of rows requested per watch; the scroll listener moves a window of this size over the
     * ranking.
     */
    val pageSize = 30

    /**
     * Index of the first ranked row being watched. It moves in steps of 5 from 0, so it stays a
     * multiple of 5 and never goes below 0.
     */
    @Volatile
    private var offset = 0
    /**
     * Row count reported by the last accepted response, capped at 20 for limited permission; the
     * scroll listener uses it to decide whether paging applies.
     */
    private var total = 0
    private var rankType = 15
    private var descending = false

    /**
     * Maps header column positions to rank types. Slot 0 is overwritten with the selected range's
     * rank type, so column 0 always sorts by the current range.
     */
    private val rankTypes =
        intArrayOf(15, 2, 1, 12, 11, 20, 15, 67, 68, 69, 70, 71, 72, 73)

    /**
     * Created on first use so that mActivity is available.
     */
    private val adapter by lazy {
        RangeRankAdapter(mActivity).apply {
            setItemClickListener(object : ItemClickListener {

                override fun onItemClick(position: Int): Boolean {
                    val strings = ArrayList<String>()

                    // Collects market plus code for every loaded row, so the detail screen can
                    // page through the whole list.
                    this@apply.rows.forEach {
                        it.quoteInfo.stock.let { stock ->
                            val code = stock.market + stock.code
                            strings.add(code)
                        }
                    }

                    val item = this@apply.getItem(position)
                    if (item != null) {
                        // The start index is looked up with indexOf on rows, and the activity
                        // opens only when the clicked position maps to an item.
                        StockDetailActivity.startActivity(mActivity, strings, this@apply.rows.indexOf(item))
                    }
                    return true
                }
            })

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_range_rank
    }

    /**
     * Tab 0 (5 minutes) starts checked, and adapter.currentTab is expected to start at that index
     * too.
     */
    override fun initBaseView(view: View?) {
        super.initBaseView(view)
        tabItems.clear()
        tabItems.add(RankTab(ResourceUtils.getString(R.string.min_5), true))
        tabItems.add(RankTab(ResourceUtils.getString(R.string.day_5)))
        tabItems.add(RankTab(ResourceUtils.getString(R.string.day_10)))
        tabItems.add(RankTab(ResourceUtils.getString(R.string.day_30)))
        tabItems.add(RankTab(ResourceUtils.getString(R.string.day_60)))
        tabItems.add(RankTab(ResourceUtils.getString(R.string.day_120)))
        tabItems.add(RankTab(ResourceUtils.getString(R.string.day_250)))
        tabItems.add(RankTab(ResourceUtils.getString(R.string.week_52)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding!!.loadingLayout.setOnReloadListener {
            onReloadClick()
        }
        mViewBinding!!.refreshLayout.setOnRefreshListener { onSortChanged(it) }
        mViewBinding!!.ivLandscape.setOnClickListener { onLandscapeClick(it) }
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_LANDSCAPE)) {
            mViewBinding!!.ivLandscape.visibility = View.GONE
        }

        // Sort state 2 means descending and 1 ascending, the same coding that onStateChanged reads
        // back.
        mViewBinding!!.rankHeader.titleContainer.setSortState(
            0,
            if (descending) 2 else 1
        )
        mViewBinding!!.rankHeader.titleContainer.setChangeListener(this)
        mViewBinding!!.rankHeader.titleContainer.initClickListeners()
        mViewBinding!!.rankHeader.titleContainer.setDoubleStatus(true)

        mViewBinding!!.rvTabs.setBackgroundColor(ResourceUtils.getColor(R.color.colorForeground))
        mViewBinding!!.rvTabs.layoutManager = GridLayoutManager(mActivity, 4)

        // With 4 spans, column 0 gets 12dp on the left, column 3 gets 12dp on the right, and
        // columns 1 and 2 get 10dp on both sides. The first row gets 14dp on top and 12dp below;
        // later rows get 14dp below.
        mViewBinding!!.rvTabs.addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val layoutManager = parent.layoutManager ?: return
                if (layoutManager !is GridLayoutManager) return
                val lp = view.layoutParams as GridLayoutManager.LayoutParams
                val spanIndex = lp.spanIndex
                var left = 0
                var top = 0
                var right = 0
                var bottom = 0
                val columnIndex = spanIndex % layoutManager.spanCount
                if (columnIndex == 0) {
                    left = UiUtil.dp2px(12f)
                } else if (columnIndex == layoutManager.spanCount - 1) {
                    right = UiUtil.dp2px(12f)
                } else {
                    left = UiUtil.dp2px(10f)
                    right = UiUtil.dp2px(10f)
                }

                // Example: layout position 5 with 4 spans is row 1, so it gets only the 14dp
                // bottom inset.
                val rowIndex = parent.getChildLayoutPosition(view) / layoutManager.spanCount
                if (rowIndex == 0) {
                    top = UiUtil.dp2px(14f)
                    bottom = UiUtil.dp2px(12f)
                } else {
                    bottom = UiUtil.dp2px(14f)
                }
                outRect.set(left, top, right, bottom)
            }
        })
        // Each tab is bound by bindTab, whose click listener routes back into onTabClick.
        tabAdapter = SlimAdapter.create().register(R.layout.item_range_rank_tab, RankTab::class.java) { item, holder ->
            bindTab(item, holder)
        }.attachTo(mViewBinding!!.rvTabs).updateData(tabItems)

        mViewBinding!!.rvRank.setLayoutManager(LinearLayoutManager(mActivity))
        mViewBinding!!.rvRank.addItemDecoration(
            SimpleListDividerDecorator(SkinCompatResources.getDrawable(mActivity, R.drawable.line_divider), true)
        )
        mViewBinding!!.rvRank.setAdapter(adapter)
        // Shifts the watched page while the user scrolls.
        mViewBinding!!.rvRank.addOnScrollListener(scrollListener)
        // the landscape screen starts on the tab the portrait list showed
        val tab = arguments?.getInt(RangeRankLandActivity.KEY_TAB) ?: 0
        // Index 0 is skipped because it is already checked; the load for it still happens through
        // onResume.
        if (tab in 1 until tabItems.size) onTabClick(tabItems[tab], view)
    }

    /**
     * The previous watch was disposed at pause. The index equals currentTab, so rankType is kept
     * and only the header and data are refreshed.
     */
    override fun onResume() {
        super.onResume()
        selectTab(adapter.currentTab)
    }

    private fun onLandscapeClick(view: View) {
        // Passes the current tab so the landscape screen can open on the same range.
        RangeRankLandActivity.start(mActivity!!, market, adapter.currentTab)
    }

    /**
     * An out-of-range column position falls back to rank type 15. A state of 2 means descending.
     */
    override fun onStateChanged(position: Int, state: Int) {
        if (position < 0 || position > rankTypes.lastIndex) {
            rankType = 15
        } else {
            rankType = rankTypes[position]
        }
        descending = (state == 2)
        loadRankData()
    }

    /**
     * Every caller goes through here, and each call replaces the previous watch.
     */
    private fun loadRankData() {
        cancelWatch()
        // Permission 1 marks a limited user, which caps total at 20. Any permission of 1 or below
        // is sent to the stream as 0.
        var quotePermission = SingleManager.getUserInfo().getQuotePermission(market)
        var limited = quotePermission == 1
        if (quotePermission <= 1) {
            quotePermission = 0
        }
        // Sort flag is 0 for descending and 1 for ascending. The request starts at the current
        // offset and asks for pageSize rows.
        val stream: MultipleRankStream = QuoteManager.buildMultipleRankStream(
            market,
            if (market == "hk") "HK_ALL" else if (market == "us") "US_ALL" else "HS_ALL",
            rankType,
            if (descending) 0 else 1,
            offset,
            pageSize,
            0,
            quotePermission
        )

        // The refresh frequency stays 0 for limited users or when HK quote refresh is enabled.
        // Otherwise it comes from the global rank setting.
        var freq = 0
        if (!limited && !SingleManager.getFeatureStrategy().isHKQuoteRefreshEnabled()) {
            freq = GlobalSettingManager.getInstance().getRankFreq()
        }
        adapter.setQuotePermission(quotePermission)
        // Bursts of updates are throttled to the last one in each 200 ms. The watch ends on the
        // fragment's PAUSE event, and results are handled on the main thread.
        watchDisposable = QuoteModelHelper.getQuoteManager().beginWatchStream(
            stream,
            freq
        ).throttleLast(
            200,
            TimeUnit.MILLISECONDS
        ).compose(
            this.bindUntilEvent(
                FragmentEvent.PAUSE
            )
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).doOnSubscribe {
            // Stops any running pull-to-refresh animation as soon as the new watch subscribes.
            onLoadingStart()
        }.subscribe({ stream ->
            stream as MultipleRankStream
            if (stream.isSuccessed) {
                // Drops responses whose start row is not the current offset, such as a late reply
                // for a page the user has scrolled away from.
                if (stream.singleRankInfo != null && stream.singleRank.from == offset) {
                    // Example: a limited user with a reported total of 500 gets total 20, so the
                    // scroll listener stops paging.
                    total = if (limited) minOf(
                        stream.singleRank.total,
                        20
                    ) else stream.singleRank.total
                    adapter.setPageData(
                        offset,
                        total,
                        stream.singleRank.datas.map {
                            QuoteItem("MARGIN_ALL", it)
                        }
                    )
                }

                // A successful reply with no rows shows the empty state, while loaded rows show
                // the content.
                if (adapter.getItemCount() > 0) {
                    mViewBinding!!.loadingLayout.showContent()
                    if (market == "hk") {
                        EventTracker.trackEvent("Market-HK-Range Chg List")
                    }
                } else {
                    mViewBinding!!.loadingLayout.showEmpty()
                }
            } else {
                // On a failed reply, rows already shown stay visible. Otherwise the error screen
                // depends on whether the network is connected.
                if (adapter.getItemCount() > 0) {
                    mViewBinding!!.loadingLayout.showContent()
                } else {
                    if (NetworkUtils.isNetworkConnected(mActivity)) {
                        mViewBinding!!.loadingLayout.showError()
                    } else {
                        mViewBinding!!.loadingLayout.showNoNetwork()
                    }
                }
            }
        }, { throwable ->
            if (adapter.getItemCount() > 0) {
                mViewBinding!!.loadingLayout.showContent()
            } else {
                if (NetworkUtils.isNetworkConnected(mActivity)) {
                    mViewBinding!!.loadingLayout.showError()
                } else {
                    mViewBinding!!.loadingLayout.showNoNetwork()
                }
            }
            // The thrown error also shows a toast and is logged, whether or not rows are already
            // shown.
            DialogHelper.showStringToast(R.string.network_error)
            Logger.e(TAG, throwable.localizedMessage)
        })
    }

    private fun onSortChanged(refreshLayout: RefreshLayout) {
        loadRankData()
    }

    private fun onLoadingStart() {
        mViewBinding!!.refreshLayout.finishRefresh()
    }

    private fun cancelWatch() {
        watchDisposable?.dispose()
    }

    /**
     * Finds the tab's index by title and unchecks all other tabs, then redraws the grid and
     * switches to that index.
     */
    private fun onTabClick(tab: RankTab, view: View) {
        var tabIndex = 0
        tabItems.forEachIndexed { index, it ->
            if (TextUtils.equals(it.title, tab.title)) {
                tabIndex = index
            } else {
                it.isChecked = false
            }
        }
        tab.isChecked = true
        tabAdapter.notifyDataSetChanged()
        selectTab(tabIndex)
    }

    /**
     * Only a real change of tab resets the rank type and header; the title, columns and load run
     * every time.
     */
    private fun selectTab(index: Int) {
        val oldIndex = adapter.currentTab
        if (oldIndex != index) {
            rankType = 15
            when (index) {
                1 -> rankType = 67
                2 -> rankType = 68
                3 -> rankType = 69
                4 -> rankType = 70
                5 -> rankType = 71
                6 -> rankType = 72
                7 -> rankType = 73
                else -> {}
            }
            // Writing into slot 0 makes indexOf find the rank type there, so the sort arrow goes
            // back to column 0.
            rankTypes[0] = rankType
            // Resets the horizontal scroll of the list's title view when the range changes.
            mViewBinding!!.rvRank.titleView?.setScrollXOffset(0)
            mViewBinding!!.rankHeader.titleContainer.setSortState(
                rankTypes.indexOf(rankType),
                if (descending) 2 else 1
            )
        }

        adapter.currentTab = index
        // The range title follows the tab index; index 0 and any other unknown index show the
        // 5-minute title.
        mViewBinding!!.rankHeader.tvRangeTitle?.text = when (index) {
            1 -> ResourceUtils.getString(R.string.roc_five_day)
            2 -> ResourceUtils.getString(R.string.roc_ten_day)
            3 -> ResourceUtils.getString(R.string.roc_thirty_day)
            4 -> ResourceUtils.getString(R.string.roc_sixty_day)
            5 -> ResourceUtils.getString(R.string.roc_120_day)
            6 -> ResourceUtils.getString(R.string.roc_250_day)
            7 -> ResourceUtils.getString(R.string.roc_52_week)
            else -> ResourceUtils.getString(R.string.roc_five_min)
        }

        // the column of the selected range is hidden, the others stay visible
        mViewBinding!!.rankHeader.columnMin5?.visibility = if (index == 0) View.GONE else View.VISIBLE
        mViewBinding!!.rankHeader.columnDay5?.visibility = if (index == 1) View.GONE else View.VISIBLE
        mViewBinding!!.rankHeader.columnDay10?.visibility = if (index == 2) View.GONE else View.VISIBLE
        mViewBinding!!.rankHeader.columnDay30?.visibility = if (index == 3) View.GONE else View.VISIBLE
        mViewBinding!!.rankHeader.columnDay60?.visibility = if (index == 4) View.GONE else View.VISIBLE
        mViewBinding!!.rankHeader.columnDay120?.visibility = if (index == 5) View.GONE else View.VISIBLE
        mViewBinding!!.rankHeader.columnDay250?.visibility = if (index == 6) View.GONE else View.VISIBLE
        mViewBinding!!.rankHeader.columnWeek52?.visibility = if (index == 7) View.GONE else View.VISIBLE

        loadRankData()
    }

    /**
     * Checked tabs get white text on the selected background, and unchecked tabs get accent text
     * on the unselected one.
     */
    private fun bindTab(item: RankTab, holder: ViewOps<*>) {
        holder.setText(R.id.tv_name, item.title)
        holder.setTextColor(
            R.id.tv_name,
            ResourceUtils.getColor(if (item.isChecked) R.color.white else R.color.colorAccent)
        )
        holder.setBackgroundRes(
            R.id.tv_name,
            if (item.isChecked) R.drawable.shape_rank_filter_selected else R.drawable.shape_rank_filter_unselected
        )
        holder.itemView.setOnClickListener { onTabClick(item, it) }
    }

    /**
     * Equality and hash include the mutable isChecked flag, so checking a tab changes its hash.
     */
    class RankTab(val title: String, var isChecked: Boolean = false) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RankTab) return false

            if (title != other.title) return false
            return isChecked == other.isChecked
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + (if (isChecked) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "RangRank(title=$title, isChecked=$isChecked)"
        }
    }

    private fun onReloadClick() {
        loadRankData()
    }

    // moves the watched page by 5 rows when the visible rows come near its edges
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            // Paging applies only when the ranking has more rows than one page.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (total <= pageSize) return

                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                var newOffset = offset
                val rangeEnd = offset + pageSize
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Example: offset 30 covers rows 30 to 59. Scrolling down with row 56 as the last
                // visible one gives 60 - 56 = 4, so offset becomes 35. Scrolling up with first
                // visible row 34 gives 34 - 35 = -1, so offset goes back to 30.
                if (newOffset > 0 && (firstVisiblePosition - newOffset) <= 5 && dy < 0) {
                    newOffset -= 5
                } else if (((rangeEnd - lastVisiblePosition) <= 5) && dy > 0) {
                    newOffset += 5
                }
                // A new watch is started only when the window actually moved.
                if (offset != newOffset) {
                    offset = newOffset
                    loadRankData()
                }
            }
        }
}
