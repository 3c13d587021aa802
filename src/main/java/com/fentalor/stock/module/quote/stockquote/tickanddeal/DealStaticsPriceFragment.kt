/*
 * Shows trade statistics grouped by price: totals for average price, trade count and volume, a pie
 * chart that splits bid, ask and neutral counts, and a per-price list in a RecyclerView. It shares
 * TickDealViewModel with the host activity and reads and writes the view model's dealStaticsArgs
 * for sort field, sort order and row-count index, calling loadDealStatics after every change.
 * Results arrive through dealStaticsLiveData into bindData, and each status emission ends a
 * pull-to-refresh; both steps are skipped while the view model's refreshCount is nonzero. params
 * is lateinit and is only assigned in initBaseView, so the sort, count and detail callbacks depend
 * on that having run first.
 */
package com.fentalor.stock.module.quote.stockquote.tickanddeal

import quotemodel.DealParams
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentDealStaticsPriceBinding
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.throttleClick
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration
import com.yx.basic.base.BaseBindModelFragment
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.quote.data.DealStaticsData
import app.quote.deal.formatAvgTradePrice
import app.quote.deal.formatTotalAskCount
import app.quote.deal.formatTotalBidCount
import app.quote.deal.formatTotalBothCount
import app.quote.deal.formatTotalTradeCount
import app.quote.deal.formatTotalTradeVol
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.PieDataSet
import app.util.UiUtil

class DealStaticsPriceFragment : BaseBindModelFragment<FragmentDealStaticsPriceBinding, TickDealViewModel>(), LandTitleContainer.OnStateChangeListener {
    /**
     * Created in initRecycler; bindData hands it each new price list and then redraws the whole
     * list.
     */
    private lateinit var adapter: DealStaticsAdapter
    /**
     * Holds the same object as mViewModel.dealStaticsArgs, so every setter here changes what the
     * next loadDealStatics request uses.
     */
    private lateinit var params: DealParams
    /**
     * Built on the first tap of the count label, starting with the first array entry selected;
     * picking an entry shows its name, stores its index s as the count index and reloads.
     */
    private val filterPopup: FilterPopup by lazy {
        val rawArray = ResourceUtils.getStringArray3(R.array.deal_counts)
        FilterPopup(
            requireContext(), rawArray.toList()
        ) { s, name ->
            mViewBinding.tvDealCount.setText(name)
            params.setCountIndex(s)
            mViewModel.loadDealStatics()
        }.apply {
            setSelectedText(rawArray[0])
        }
    }

    companion object {
        fun create() = DealStaticsPriceFragment()
    }

    /**
     * Scoped to the activity rather than the fragment, so other screens of the same activity that
     * ask for TickDealViewModel get this instance and its arguments.
     */
    override fun initViewModel(): TickDealViewModel {
        return ViewModelProvider(mActivity as FragmentActivity)
            .get(TickDealViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.dealStaticsLiveData.observe(this.viewLifecycleOwner) {
            bindData(it)
        }
        // Only the fact of an emission matters here; the status value itself is never read.
        mViewModel.dealStaticsStatusLiveData.observe(this.viewLifecycleOwner) {
            refreshIfIdle()
        }
        // Loads only when the flag is exactly true; false or null emissions do nothing.
        mViewModel.quoteAvailableLiveData.observe(this.viewLifecycleOwner) {
            if (it == true) {
                mViewModel.loadDealStatics()
            }
        }
        // When applySortState returns true the sort field is reset to 0 before the reload;
        // otherwise the current field is kept and only the reload happens.
        mViewModel.detailLiveData.observe(this.viewLifecycleOwner) {
            val doubleState = mViewBinding.layoutTitle.landTitleContainer.applySortState(
                it.getPosition(), it.getOrderBy(), it.getStatus()
            )
            if (doubleState) {
                params.setSortField(0)
            }
            mViewModel.loadDealStatics()
        }
    }

    private fun bindData(data: DealStaticsData?) {
        // Skips the whole update, totals included, while refreshCount is nonzero, so a result
        // arriving then leaves the previous screen in place.
        if (mViewModel.refreshCount != 0) {
            return
        }
        mViewBinding.tvAvgPrice.setText(formatAvgTradePrice(data))
        mViewBinding.tvTotalCount.setText(formatTotalTradeCount(data))
        mViewBinding.tvTotalVolume.setText(formatTotalTradeVol(data))
        // With null data the totals and the adapter still receive null, but updatePieChart returns
        // at once and keeps the old pie and counts.
        updatePieChart(data)
        adapter.setDataList(data?.priceData)
        adapter.notifyDataSetChanged()
    }

    /**
     * 更新饼图
     */
    private fun updatePieChart(data: DealStaticsData?) {
        if (data == null) return
        mViewBinding.tvBidCount.setText(formatTotalBidCount(data))
        mViewBinding.tvAskCount.setText(formatTotalAskCount(data))
        mViewBinding.tvNeutralCount.setText(formatTotalBothCount(data))

        // Entry order is bid, ask, neutral; the color list below uses the same order because the
        // data set pairs entries and colors by index.
        val entries =
            listOf(
                PieEntry(data.totalBidCount.toFloat()),
                PieEntry(data.totalAskCount.toFloat()),
                PieEntry(data.totalBothCount.toFloat())
            )

        val pieDataSet = PieDataSet(entries, null)

        pieDataSet.setColors(
            listOf(
                YxUtils.getPriceColor(), YxUtils.getPriceColorValue(), ResourceUtils.getColor(
                    R.color.flat
                )
            )
        )

        pieDataSet.setDrawValues(false)
        val pieData = PieData(pieDataSet)
        val pieChart = mViewBinding.pieChart
        with(pieChart) {
            setData(pieData)
            setDescription(null)
            invalidate()
            getLegend().setEnabled(false)
            // Center text is drawn only when all three counts are 0: 0/0/0 shows the empty label,
            // while 0/0/1 draws a single neutral slice and no text.
            val isEmpty =
                data.totalAskCount == 0L && data.totalBidCount == 0L && data.totalBothCount == 0L
            setDrawCenterText(isEmpty)
            centerText = ResourceUtils.getString(R.string.empty_default)
            setCenterTextColor(ResourceUtils.getColor(R.color.dark_default_text_color))
        }
    }

    /**
     * Ends the pull-to-refresh spinner, but only once refreshCount is back to 0.
     */
    private fun refreshIfIdle() {
        if (mViewModel.refreshCount != 0) {
            return
        }
        mViewBinding.refreshLayout.finishRefresh()
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        params = mViewModel.dealStaticsArgs
        initPieChart()
        initLandTitle()
        initRecycler()

        // A manual pull reloads with the current params; the spinner is closed later by
        // refreshIfIdle.
        mViewBinding.refreshLayout.setOnRefreshListener {
            mViewModel.loadDealStatics()
        }
        // Pull-to-refresh is allowed only while the app bar is fully expanded at offset 0; any
        // collapse gives a negative offset and turns refresh off.
        mViewBinding.appBarLayout.addOnOffsetChangedListener { _, offset ->
            mViewBinding.refreshLayout.setEnableRefresh(offset >= 0)
        }
        // The upgrade tip shows only for a US stock when the user lacks hasUsNationPermission and
        // isAllUSQuoteAccess is true; every other combination hides it.
        if (mViewModel.stock.isUSStock() && !SingleManager.getUserInfo().hasUsNationPermission()
            && SingleManager.getUserInfo().isAllUSQuoteAccess
        ) {
            mViewBinding.layoutUsTip.visibility = View.VISIBLE
        } else {
            mViewBinding.layoutUsTip.visibility = View.GONE
        }
        mViewBinding.tvUsUpgrade.throttleClick {
            CommonWebViewActivity.startWithTitleAndUrl(
                context, "",
                ApiUrls.getWebUrl("/transaction/marketing/quotes.html#/index?market=us&levelType=1")
            )
        }

        // 点击选择条数
        mViewBinding.tvDealCount.setText(ResourceUtils.getString(R.string.deal_count_20))
        // The first tap also builds the lazy popup, which then drops down under the label.
        mViewBinding.tvDealCount.setOnClickListener { view: View ->
            filterPopup.showAsDropDown(view)
        }
    }

    override fun onStateChanged(position: Int, orderBy: Int) {
        // Positions outside 0..5 keep the previous sort field, but the new order and the reload
        // still apply.
        if (position in 0..5) {
            params.setSortField(position)
        }
        // Maps the header's orderBy to the request's sort order: 1 becomes 0 and any other value,
        // such as 2, becomes 1; initLandTitle maps it back the other way.
        params.setSortOrder(if (orderBy == 1) 0 else 1)
        mViewModel.loadDealStatics()
    }

    private fun initRecycler() {
        // Lets the pool keep up to 20 recycled holders of view type 100.
        mViewBinding.recyclerView.recycledViewPool.setMaxRecycledViews(100, 20)
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mViewBinding.recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mActivity)
                .colorResId(R.color.dividerColor)
                .size(UiUtil.dp2px(1f))
                .margin(UiUtil.dp2px(12f), UiUtil.dp2px(12f))
                .build()
        )
        adapter = DealStaticsAdapter(mActivity)
        mViewBinding.recyclerView.setAdapter(adapter)
    }


    private fun initLandTitle() {
        mViewBinding.layoutTitle.landTitleContainer.setDoubleStatus(true)
        mViewBinding.layoutTitle.landTitleContainer.initClickListeners()
        // Reverse of onStateChanged: stored sort order 0 shows header state 1 and any other order
        // shows 2, so the header opens matching the stored arguments.
        val sortBy = if (params.getSortOrder() == 0) {
            1
        } else {
            2
        }

        mViewBinding.layoutTitle.landTitleContainer.setSortState(params.getSortField(), sortBy)
        mViewBinding.layoutTitle.landTitleContainer.setChangeListener(this)
    }

    /**
     * Sets fixed chart options once, with the center text off; updatePieChart turns it back on
     * only for all-zero data.
     */
    private fun initPieChart() {
        mViewBinding.pieChart.apply {
            setUsePercentValues(false)
            getDescription().setEnabled(false)
            setDrawHoleEnabled(false)
            setDrawCenterText(false)
            setRotationEnabled(false)
            setHighlightPerTapEnabled(false)
            setNoDataText(ResourceUtils.getString(R.string.empty_default))
            setNoDataTextColor(ResourceUtils.getColor(R.color.dark_default_text_color))
        }
        var upDot: Drawable
        var downDot: Drawable

        val lineColorHk = SingleManager.getUserInfo().lineColorHk
        // Only a lineColorHk of 1 (red rise) makes the buy dot red and the sell dot green; any other
        // value, unset included, is green rise. DealVH picks its progress drawable the same way.
        if (lineColorHk != 1) {
            upDot = ResourceUtils.getDrawable(mActivity, R.drawable.dot_green)
            downDot = ResourceUtils.getDrawable(mActivity, R.drawable.dot_red)
        } else {
            upDot = ResourceUtils.getDrawable(mActivity, R.drawable.dot_red)
            downDot = ResourceUtils.getDrawable(mActivity, R.drawable.dot_green)
        }
        // Relative drawables put each dot at the start of its label, which moves to the right side
        // in right-to-left layouts.
        mViewBinding.tvBuyLegend.setCompoundDrawablesRelativeWithIntrinsicBounds(upDot, null, null, null)
        mViewBinding.tvSellLegend.setCompoundDrawablesRelativeWithIntrinsicBounds(
            downDot,
            null,
            null,
            null
        )
    }
}
