/*
 * Shows a stock quote page in the traditional layout by binding child views (basic, pankou, chart,
 * deal, index, broker, bmp broker, tick) and child fragments to one shared view model. The broker,
 * bmp broker and tick views sit in view stubs, and inflate listeners registered in initBaseView
 * store each inflated view in a field. The page-model observer then decides which stubs to show
 * and which child fragments to add. Quote observers are attached in onResume and removed in
 * onPause, so views get no quote updates while the fragment is paused. Rx bus events update the
 * pankou grade and mark views to request data again.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import dialogs.DialogHelper

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import quoteevent.ByteProviders
import quoteevent.PankouGradeEvent

import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentTraditionalQuoteBinding
import com.fentalor.stock.module.quote.stockquote.StockCashFlowFragment
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.views.ObservableScrollView
import com.fentalor.stock.module.quote.view.stockdetail.StockBrokerBmpView
import com.fentalor.stock.module.quote.view.stockdetail.StockBrokerTraditionalView
import com.fentalor.stock.module.quote.view.stockdetail.StockExtraPankouTraditionalView
import com.fentalor.stock.module.quote.view.stockdetail.StockTickTraditionalView
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.NavigationUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver

import feature.FeatureKey

import com.trello.rxlifecycle4.android.FragmentEvent

import com.fentalor.stock.module.quote.stockquote.model.ListStatus

import quoteutil.QuoteUtils

class StockTraditionalQuoteFragment : BaseQuoteFragment<FragmentTraditionalQuoteBinding>() {

    /**
     * Last vertical scroll offset of the scroll view. Pull-to-refresh is enabled only while this
     * is 0 or less.
     */
    private var scrollY = 0
    /**
     * The three view fields below stay null until their stub is inflated, so every use goes
     * through a safe call.
     */
    private var tickView: StockTickTraditionalView? = null
    private var bmpBrokerView: StockBrokerBmpView? = null
    private var brokerView: StockBrokerTraditionalView? = null
    private var extraPankouView: StockExtraPankouTraditionalView? = null
    /**
     * Set at most once. Because initAnalyzeFragment returns early when this is non-null, a later
     * page model never swaps the option and ordinary analyze fragments.
     */
    private var analyzeFragment: Fragment? = null

    /**
     * Runs on every page-model emission and skips null values. Broker mode, tick, cash flow and
     * analyze are each applied again from the same model.
     */
    private val pageModelObserver = Observer<ListStatus?> {
        it ?: return@Observer
        applyBrokerMode(it)
        updateTickView(it)
        updateCashFlow(it)
        initAnalyzeFragment(it)
    }

    private val scrollListener = object : ObservableScrollView.ScrollListener {
        override fun onScrollChange(
            observableScrollView: ObservableScrollView?,
            dragged: Boolean, l: Int, t: Int, oldl: Int, oldt: Int
        ) {
            // For example, t = 0 enables refresh and t = 30 disables it.
            scrollY = t
            notifyRefreshEnableChanged()
            val activity = mActivity
            // The title only follows the scroll when the host is StockDetailActivity. Otherwise
            // only the refresh flag changes.
            if (activity is StockDetailActivity) activity.stockTitle.scrollListener.onScrollChange(observableScrollView, l, t, oldl, oldt)
        }

        override fun onScrollStateChanged(view: ObservableScrollView?, state: Int) = Unit
    }

    /**
     * Making a stub visible inflates it on the first call, and the listener from initBrokerView or
     * initBmpView runs synchronously. The field is therefore already set when the next line reads
     * it. LiveData ignores a repeated observe call with the same observer and owner, so repeated
     * emissions add no duplicates.
     */
    private fun applyBrokerMode(model: ListStatus) {
        if (model.useTraditionalBroker()) {
            mViewBinding?.stubBroker?.visibility = View.VISIBLE
            brokerView?.let { viewModel.getQuoteInfo(quoteType).observe(viewLifecycleOwner, it.quoteInfoObserver) }
            // The other mode is only hidden here. Its quote observer stays attached until onPause
            // removes all observers.
            bmpBrokerView?.visibility = View.GONE
        } else {
            mViewBinding?.stubBmpBroker?.visibility = View.VISIBLE
            bmpBrokerView?.let { viewModel.getQuoteInfo(quoteType).observe(viewLifecycleOwner, it.quoteInfoObserver) }
            brokerView?.visibility = View.GONE
        }
    }

    /**
     * The inflate listeners must be registered before any stub becomes visible. Otherwise the
     * matching view field stays null and its observers are never attached.
     */
    override fun initBaseView(view: View?) {
        super.initBaseView(view)
        initRefreshButton()
        initViewModelBinding()
        initChartView()
        initIndexView()
        initDealView()
        initBrokerView()
        initBmpView()
        initTickView()

        // This subscription ends on DESTROY_VIEW. Because initBaseView runs once per view, ByteProviders
        // events reach requestRefresh for as long as the view exists, including after a pause.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, ByteProviders::class.java, FragmentEvent.DESTROY_VIEW)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                requestRefresh()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No end event is passed here, unlike the ByteProviders subscription, so its lifespan is
        // whatever toAutoLifecycleObservable uses by default. Each grade event is applied to the
        // pankou view.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, PankouGradeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<PankouGradeEvent>() {
                override fun onNext(t: PankouGradeEvent) {
                    super.onNext(t)
                    mViewBinding.pankouView.applyGrade(t.grade())
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // Stops scroll forwarding to the title while the fragment is paused.
        mViewBinding?.scrollView?.setOnScrollListener(null)
        if (mViewBinding != null) {
            val owner = viewLifecycleOwner
            // removeObservers drops every observer tied to this owner, including the broker, tick
            // and height observers. onResume must add all of them back.
            viewModel.getQuoteInfo(quoteType).removeObservers(owner)
            viewModel.quoteSourceLiveData.removeObservers(owner)
        }
    }

    /**
     * This must mirror onPause. Only broker, bmp broker and extra pankou views that are currently visible get
     * their observers back; the hidden broker mode stays detached.
     */
    override fun onResume() {
        super.onResume()
        // With no binding, nothing is attached and refreshQuoteLevel is not called.
        val bindingRef = mViewBinding ?: return
        bindingRef.scrollView.setOnScrollListener(scrollListener)
        viewModel.getQuoteInfo(quoteType).apply {
            observe(viewLifecycleOwner, mViewBinding.basicView.quoteInfoObserver)
            observe(viewLifecycleOwner, mViewBinding.pankouView.quoteInfoObserver)
            observe(viewLifecycleOwner, mViewBinding.chartView.quoteInfoObserver)
            observe(viewLifecycleOwner, mViewBinding.dealView.quoteInfoObserver)
            // The resizable area is 215 dp when QuoteUtils reports a price rise and 120 dp
            // otherwise. The layout params are reassigned only when the height changes, so a quote
            // with an unchanged height causes no relayout.
            observe(viewLifecycleOwner) { quoteInfo ->
                val height = if (QuoteUtils.isPriceUp(quoteInfo)) DensityUtils.dp(215f) else DensityUtils.dp(120f)
                if (mViewBinding.resizableView.layoutParams.height != height) {
                    val lp = mViewBinding.resizableView.layoutParams.apply { this.height = height }
                    mViewBinding.resizableView.layoutParams = lp
                }
            }
        }
        // The tick view listens to quoteSourceLiveData, not to getQuoteInfo.
        tickView?.quoteInfoObserver?.let { viewModel.quoteSourceLiveData.observe(viewLifecycleOwner, it) }
        if (brokerView?.visibility == View.VISIBLE) {
            brokerView?.let { viewModel.getQuoteInfo(quoteType).observe(viewLifecycleOwner, it.quoteInfoObserver) }
        }
        if (bmpBrokerView?.visibility == View.VISIBLE) {
            bmpBrokerView?.let { viewModel.getQuoteInfo(quoteType).observe(viewLifecycleOwner, it.quoteInfoObserver) }
        }
        if (extraPankouView?.visibility == View.VISIBLE) {
            extraPankouView?.let { viewModel.getQuoteInfo(quoteType).observe(viewLifecycleOwner, it.quoteInfoObserver) }
        }
        // Called after every observer is in place, so the resulting level data reaches them.
        viewModel.refreshQuoteLevel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.levelLiveData
        viewModel.loadQuoteInfo()
        // Bound to the view lifecycle, so it is attached once per view and is not removed in
        // onPause.
        viewModel.pageModelLiveData.observe(viewLifecycleOwner, pageModelObserver)
    }

    override fun getLayoutId(): Int = R.layout.fragment_traditional_quote

    private fun initBmpView() {
        mViewBinding?.stubBmpBroker?.setOnInflateListener { _, inflated ->
            bmpBrokerView = inflated as StockBrokerBmpView
        }
    }

    private fun initTickView() {
        mViewBinding?.stubTick?.setOnInflateListener { _, inflated ->
            tickView = inflated as StockTickTraditionalView
            // Observes the fragment's lifecycle, not the view's, and reads the field that was
            // assigned on the line above.
            lifecycle.addObserver(tickView!!)
            tickView?.viewModel = viewModel
            // A null page model counts as not realtime, so the delay notice is shown until
            // updateTickView runs.
            if (viewModel.pageModelLiveData.value?.isTickRealtime() == true) {
                tickView?.findViewById<View>(R.id.layout_tick_detail_delay)?.visibility = View.GONE
            } else {
                tickView?.findViewById<View>(R.id.layout_tick_detail_delay)?.apply {
                    visibility = View.VISIBLE
                    findViewById<TextView>(R.id.text_tick_record_more).apply {
                        paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        text = ResourceUtils.getString(R.string.get_more_about)
                        // Confirming the dialog calls goToLoginOrTrade. Cancelling does nothing.
                        setOnClickListener {
                            DialogHelper.showWithHint(requireActivity(), ResourceUtils.getString(R.string.bmp_delay_quote_info), ResourceUtils.getString(R.string.to_know),
                                {
                                    goToLoginOrTrade()
                                },
                                ResourceUtils.getString(R.string.cancel),
                                {
                                })
                        }
                    }
                }
            }
        }
    }

    private fun updateTickView(model: ListStatus) {
        // The first call inflates the tick stub and runs the initTickView listener, so tickView is
        // set for the observe call below.
        mViewBinding?.stubTick?.visibility = View.VISIBLE
        tickView?.let { viewModel.quoteSourceLiveData.observe(viewLifecycleOwner, it.quoteInfoObserver) }
        if (model.isTickRealtime()) {
            tickView?.findViewById<View>(R.id.layout_tick_detail_delay)?.visibility = View.GONE
        } else {
            tickView?.findViewById<View>(R.id.layout_tick_detail_delay)?.visibility = View.VISIBLE
        }
    }

    private fun updateCashFlow(model: ListStatus) {
        mViewBinding?.stubCashFlow?.visibility = if (model.showCashFlow()) View.VISIBLE else View.GONE
        val tag = "TAG_CASH"
        // Looking the fragment up by tag lets later emissions reuse it. commitNowAllowingStateLoss
        // runs synchronously, so the next lookup already finds the fragment that was just added.
        val cashFragment = childFragmentManager.findFragmentByTag(tag)
        if (model.showCashFlow()) {
            // If showCashFlow is true and no fragment exists, one is created. If one exists, it is
            // shown. If showCashFlow is false, any existing fragment is removed.
            if (cashFragment == null) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.container_cash_flow, StockCashFlowFragment(), tag)
                    .commitNowAllowingStateLoss()
            } else {
                childFragmentManager.beginTransaction().show(cashFragment).commitNowAllowingStateLoss()
            }
        } else {
            if (cashFragment != null) {
                childFragmentManager.beginTransaction().remove(cashFragment).commitNowAllowingStateLoss()
            }
        }
    }

    private fun initAnalyzeFragment(model: ListStatus) {
        if (analyzeFragment != null) return
        // If showAnalyze is false, the field stays null and a later emission can still create the
        // fragment.
        if (model.showAnalyze()) {
            val isOption = viewModel.stock.isUSStockOpt

            // US stock options get OptionAnalyzeFragment, and every other stock gets
            // AnalyzeFragment.
            analyzeFragment = if (isOption) OptionAnalyzeFragment() else AnalyzeFragment()

            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_analyze, analyzeFragment!!)
                .commitNowAllowingStateLoss()
        }
    }

    private fun initBrokerView() {
        mViewBinding?.stubBroker?.setOnInflateListener { _, inflated ->
            brokerView = inflated as StockBrokerTraditionalView
        }
    }

    private fun initRefreshButton() {
        mViewBinding.basicView.quoteRefreshView.setOnClickListener {
            // The click only clears netLiveData. What happens next is up to that value's
            // observers.
            viewModel.netLiveData.value = null
        }
    }

    private fun initChartView() {
        mViewBinding.chartView.viewModel = viewModel
        lifecycle.addObserver(mViewBinding.chartView)
    }

    private fun initIndexView() {
        // When the flag is off, the index view is hidden and never observes the lifecycle.
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKET_HK_INDEX)) {
            lifecycle.addObserver(mViewBinding.hkIndexView)
        } else {
            mViewBinding.hkIndexView.visibility = View.GONE
        }
    }

    private fun initDealView() {
        mViewBinding.dealView.viewModel = viewModel
    }

    private fun initViewModelBinding() {
        mViewBinding.pankouView.viewModel = viewModel
    }

    private fun notifyRefreshEnableChanged() {
        // For example, scrollY -5 or 0 gives true, and scrollY 12 gives false.
        viewModel.refreshEnabledLiveData.value = scrollY <= 0
    }

    /**
     * Only sets flags on the views. The actual requests happen where those views read the flags.
     */
    private fun requestRefresh() {
        tickView?.setMarketStatus(null)
        bmpBrokerView?.needRequest = true
        mViewBinding.dealView.needRequest = true
    }

    private fun goToLoginOrTrade() {
        // A user who is not logged in goes to login. A logged-in user goes to the quote info page
        // with "hk".
        if (!SingleManager.getUserInfo().isLogin) {
            LoginActivity.start(mActivity)
        } else {
            NavigationUtils.openQuoteInfo(mActivity, "hk")
        }
    }

    companion object {
        /**
         * Takes no arguments, so the stock and quote type come from elsewhere, such as the base
         * class or the shared view model.
         */
        fun create(): StockTraditionalQuoteFragment = StockTraditionalQuoteFragment()
    }
}
