/*
 * Shows one side, calls or puts, of an option chain for the selected underlying and maturity, in a
 * RecyclerView whose horizontal scrolling is linked to a header scroll view. Its inputs come from
 * a shared view state: either the activity's OptionChainViewModel or the grandparent fragment's
 * StockDetailViewModel. Changes to maturity date, chain length and related quote each lead to
 * requestOptionChain, which makes a one-shot request, fills the adapter and centres on the
 * underlying price. After layout, onChainChanged starts a watch stream for the visible rows,
 * filtered by DataSourceFilter and SuccessFilter. Its subscription is kept in disposable and
 * disposed before a new watch starts or when the page is hidden.
 */
package com.fentalor.stock.module.option.fragment

import com.trello.rxlifecycle4.android.FragmentEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import callback.ScrollCallBack
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionChainCallPutBinding
import com.fentalor.stock.module.option.OnScrollListenerWrap
import com.fentalor.stock.module.option.OptionChainViewModel
import com.fentalor.stock.module.option.OptionDecoration
import com.fentalor.stock.module.option.adapter.OptionChainAdapter
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.linkscroll.LinkHorizontalScrollView
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.common.rx.SuccessObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.OptionChainStream
import app.settings.GlobalSettingManager
import app.util.KeyValueStore
import app.util.NetworkUtils
import app.util.UiUtil
import optionchain.OptionChainViewState
import io.reactivex.rxjava3.disposables.Disposable

//期权链call/put 数据Page
class OptionChainCallPutFragment : BaseChainFragment<FragmentOptionChainCallPutBinding>() {



    /**
     * Rows requested per page in LOAD_COUNT mode; 0 means the whole chain is loaded. It is set
     * from KeyValueStore in getBundleData and later by chainLenObserver.
     */
    private var pageCount = 0 //页数
    /**
     * Defaults to CALL when there is no arguments bundle; newInstance stores 1 or 2.
     */
    private val optionType by lazy {
        arguments?.getInt(KEY_OPTION_TYPE) ?: CALL //CALL PUT类型
    }
    /**
     * Defaults to true without arguments and decides which ViewModel viewModel resolves to.
     */
    private val activityMode by lazy {
        arguments?.getBoolean(KEY_MODE_ACTIVITY) ?: true  //使用Activity的ViewModel
    }
    private val fromTrade by lazy {
        arguments?.getInt(FROM_TRADE) ?: 0
    }
    private val adapter by lazy {
        val rv = mViewBinding.recyclerView
        OptionChainAdapter(rv)
    }
    /**
     * In fragment mode this needs a parent fragment that itself has a parent which is a
     * ViewModelStoreOwner; the plain cast throws if either is missing.
     */
    private val viewModel: OptionChainViewState by lazy {
        if (activityMode){
            ViewModelProvider(mActivity as ViewModelStoreOwner).get(OptionChainViewModel::class.java) as OptionChainViewState
        }else{
            ViewModelProvider(parentFragment?.parentFragment as ViewModelStoreOwner)
                .get(StockDetailViewModel::class.java) as OptionChainViewState
        }
    }
    /**
     * Subscription of the watch stream opened in onChainChanged, disposed before each new request
     * and when the page becomes hidden.
     */
    private var disposable: Disposable? = null


    /**
     * Built from the adapter's chainList; onQuoteChanged feeds it the latest quote.
     */
    private val decoration by lazy { OptionDecoration(adapter.chainList) }

    /**
     * Kept as a field so onDestroyView can remove this exact instance. Example: a length of 0
     * gives LOAD_ALL, while 20 gives LOAD_COUNT with pageCount 20, then a fresh request.
     */
    private val chainLenObserver = Observer<Int> {
        pageCount = it
        chainMode = if (it == 0) {
            LOAD_ALL
        } else {
            LOAD_COUNT
        } //it 为零，请求所有，否则，请求N大小
        requestOptionChain()
    }
    /**
     * The new date is read back from viewModel inside requestOptionChain, so the argument itself
     * is unused.
     */
    private fun onMaturityDateChanged(it: Long?) {
        requestOptionChain()
    }

    /**
     * The first non-null quote triggers a request, since requestOptionChain returns early while no
     * quote exists. Later, a changed price redraws decorations unless the decoration is frozen.
     * The comparison must run before updateQuote replaces the stored quote. A null quote passes
     * 0.0 to the adapter.
     */
    private fun onQuoteChanged(it: QuoteInfo?) {


        if (decoration.quoteInfo == null && it != null) {
            requestOptionChain()
        } else if (!decoration.isFrozen && it?.quote_data?.now != decoration.quoteInfo?.quote_data?.now) {
            mViewBinding.recyclerView.invalidateItemDecorations()
        }
        decoration.updateQuote(it)
        adapter.updateUnderlyingPrice(it?.quote_data?.now ?: 0.0)
    }

    /**
     * Starts as LOAD_COUNT until getBundleData derives it from the stored page count.
     */
    private var chainMode = LOAD_COUNT

    override fun getBundleData() {
        super.getBundleData()
        // A missing stored value reads as 0, which selects LOAD_ALL on the next line.
        pageCount = KeyValueStore.getInstance().getInt(KEY_PAGE_COUNT, 0)
        chainMode = if (pageCount != 0) LOAD_COUNT else LOAD_ALL
    }

    override fun initBaseView(view: View?) {
        super.initBaseView(view)

    }

    /**
     * Detaches the layout manager, animator and decoration from the RecyclerView, and removes the
     * chain-length observer explicitly.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mViewBinding.recyclerView.layoutManager = null
        mViewBinding.recyclerView.itemAnimator = null
        mViewBinding.recyclerView.removeItemDecoration(decoration)
        viewModel.optionChainLen.removeObserver(chainLenObserver)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter learns its side before it is attached to the list.
        adapter.bindOptionType(optionType)
        mViewBinding.stateLayout.emptyTextView.text = ResourceUtils.getString(R.string.empty_default)
        mViewBinding.recyclerView.let {
            it.itemAnimator = null
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(mActivity)
            it.addItemDecoration(decoration)
            // Ties horizontal scrolling of the rows to the header scroll view.
            it.bindHeaderScrollView(mViewBinding.headerScrollView) //与此处联合滚动
            // Every scroll reports the first and last visible positions to reloadChain.
            it.addOnScrollListener(object : OnScrollListenerWrap() {
                override fun onScrolled(firstPos: Int, lastPos: Int) {
                    reloadChain(firstPos, lastPos)

                }
            })
            // Tapping a row opens the detail screen for that contract; nothing happens if
            // Stock.newStock returns null.
            it.setOnClickCallBack { pos ->
                adapter.chainList[pos].let { data ->
                    var stock = Stock.newStock(data.market, data.code, data.name)
                    if (stock != null) {
                        StockDetailActivity.startActivity(mActivity, stock)
                    }
                }
            }
        }

        // Header scroll events are forwarded so the row columns follow the header, including the
        // end-of-scroll signal.
        mViewBinding.headerScrollView.scrollCallBack = object : ScrollCallBack {
            override fun onScrollSync(view: LinkHorizontalScrollView) {
                mViewBinding.recyclerView.syncScroll(view)
            }

            override fun onScrollSyncPosition(
                view: LinkHorizontalScrollView,
                position: Int
            ) {
                mViewBinding.recyclerView.syncScrollTo(view, position)
            }

            override fun onScrollSyncEnd() {
                mViewBinding.recyclerView.endSyncScroll()
            }
        }

        mViewBinding.stateLayout.setOnReloadListener {
            onReload()
        }
        // All three observers can call requestOptionChain, so several requests may start as values
        // arrive.
        viewModel.maturityDateLiveData.observe(viewLifecycleOwner, ::onMaturityDateChanged)
        viewModel.optionChainLen.observe(viewLifecycleOwner, chainLenObserver)
        viewModel.optionRelatedQuote.observe(viewLifecycleOwner, ::onQuoteChanged)
    }

    //重载
    private fun onReload() {
        requestOptionChain()
    }

    /**
     * Returns silently unless quote, underlying and maturity date are all present; there is no
     * retry apart from later LiveData changes or reload.
     */
    private fun requestOptionChain() {
        val quote = viewModel.optionRelatedQuote.value?.quote_data ?: return
        var price = quote.now 
        val secuID = viewModel.optionRelatedStock.value ?: return

        val optionChain = adapter.chainList

        val maturityDate = viewModel.maturityDateLiveData.value ?: return
        val periodType = viewModel.maturityPeriodTypeLiveData.value ?: 0
        // A page that is added but not showing drops its rows, so it does not keep a previous
        // maturity's chain.
        if (isAdded && !isShowing && maturityDate != 0L) {
            optionChain.clear()
        }
        // Example: in LOAD_ALL mode the request goes out with price 0.0, so it is not centred on
        // the current price.
        if (chainMode != LOAD_COUNT) { //全量加载模式不按价格分页
            price = 0.0
        }
        // An empty security id or a zero date stops here, possibly after the list was already
        // cleared above.
        if (secuID.id.isNullOrEmpty() || maturityDate == 0L) return
        disposable?.dispose()
        chainEnabled = true //一旦有调用则立即启用滚动条定位
        mViewBinding.stateLayout.showLoading()
        val stream = QuoteModelHelper.getQuoteManager()
            .requestStream(
                QuoteManager.buildOptionChainStream(
                    secuID,
                    maturityDate,
                    price,
                    pageCount,
                    chainMode,
                    periodType
                )
            )

        // The request is bound until the fragment pauses, and results are handled on the main
        // thread.
        stream
            .compose(bindUntilEvent(FragmentEvent.PAUSE))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SuccessObserver<OptionChainStream>() {

                override fun onSuccess(result: OptionChainStream) {
                    super.onSuccess(result)

                    // A response is used only when both sides exist and have equal length.
                    // Otherwise the list stays as it was, and the block below picks the state from
                    // it.
                    if (result.call != null && result.put != null && result.call.size == result.put.size) {
                        adapter.chainList.clear()
                        val optionChains =  if (optionType == CALL) {
                            result.call
                        }else{
                            result.put
                        }
                        adapter.chainList.addAll(optionChains)
                        // Centres the list on the underlying price only while chainEnabled is set.
                        if (chainEnabled) {
                            scrollToCenter()
                        }

                        // Posted so the visible positions are read after the RecyclerView has laid
                        // out the new rows. rankFreq is passed as onChainChanged's third argument.
                        mViewBinding.recyclerView.post {
                            (mViewBinding.recyclerView.layoutManager as? LinearLayoutManager)?.let {
                                onChainChanged(
                                    it.findFirstVisibleItemPosition(),
                                    it.findLastVisibleItemPosition(),
                                    GlobalSettingManager.getInstance().rankFreq
                                )
                            }
                        }
                    }

                    // An empty list shows the empty state; otherwise the header is refreshed and
                    // content shown.
                    if (adapter.chainList.size == 0) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.headerScrollView.refresh()
                        mViewBinding.stateLayout.showContent()
                    }

                }

                // With no network, shows the network error. Otherwise the empty state is shown
                // only if no rows are already displayed.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                        mViewBinding.stateLayout.showNetworkError()
                    } else if (adapter.chainList.size == 0) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                }
            })
    }

    /**
     * Hiding stops the watch stream. Showing again does a full request when the list is empty,
     * else reloadChain for the visible range.
     */
    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (!isVisible) {
            disposable?.dispose()
        } else {
            if (adapter.chainList.size == 0) {
                requestOptionChain()
            } else {
                (mViewBinding.recyclerView.layoutManager as? LinearLayoutManager)?.let {
                    reloadChain(
                        it.findFirstVisibleItemPosition(),
                        it.findLastVisibleItemPosition()
                    )
                }
            }
        }
    }

    /**
     * Finds the row matching the underlying price, clamping a negative position to 0. It places
     * that row about mid-height, e.g. a 800 px layout and a 123 px value for 41dp give an offset
     * of 400 − 123 = 277. An unmeasured layout (height 0) skips scrolling.
     */
    private fun scrollToCenter() {
        val price = adapter.underlyingPrice
        val position = adapter.findPositionByPrice(price).coerceAtLeast(0)
        val height = mViewBinding.stateLayout.height
        if (height <= 0) return

        val offset = height * 0.5f - UiUtil.dp2px(41f)
        (mViewBinding.recyclerView.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(position, offset.toInt())
    }

    /**
     * Opens a watch stream for the visible range. The positions must lie inside the list, with
     * lastPos strictly greater than firstPos, so a single visible row such as 3..3 is ignored.
     */
    override fun onChainChanged(firstPos: Int, lastPos: Int, pos: Int?) {
        val secuID = viewModel.optionRelatedStock.value ?: return //没有标的，都不触发
        val maturityDate = viewModel.maturityDateLiveData.value ?: return
        val periodType = viewModel.maturityPeriodTypeLiveData.value ?: 0
        val optionChain = adapter.chainList
        if (firstPos < 0 || firstPos >= optionChain.size || lastPos >= optionChain.size
            || lastPos <= firstPos
        ) {
            return
        }

        // LOAD_COUNT watches around the current underlying price, 0.0 if no quote.
        var price = viewModel.optionRelatedQuote.value?.quote_data?.now ?: 0.0
        if (chainMode != LOAD_COUNT) {
            price = optionChain[firstPos]?.strikePrice ?: 0.0 //全量加载模式以首个可见行权价为基准
        }
        // LOAD_COUNT uses pageCount; LOAD_ALL uses the visible row count, e.g. rows 5..14 give 10.
        val page = if (chainMode == LOAD_COUNT) pageCount else lastPos - firstPos + 1
        // Nothing is watched while the page is not showing.
        if (secuID.id.isNullOrEmpty() || maturityDate == 0L || !isShowing) return
        // Only one watch stream is kept; the previous one is cancelled before the new one starts.
        disposable?.dispose()
        val stream = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(
                QuoteManager.buildOptionChainStream(secuID, maturityDate, price, page, chainMode, periodType),
                GlobalSettingManager.getInstance().rankFreq, pos ?: 0
            )
            .filter(DataSourceFilter)
            .filter(SuccessFilter)
            .observeOn(AndroidSchedulers.mainThread())

        stream.subscribe(object : NextObserver<OptionChainStream>() {
            // Stored so later calls and onVisibleChange can cancel this watch.
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                disposable = d
            }

            // Appends the pushed side's rows to the adapter's list without clearing it first.
            override fun onNext(result: OptionChainStream) {
                super.onNext(result)
                val optionChains = if (optionType == CALL) {
                    result.call
                } else {
                    result.put
                }
                adapter.chainList.addAll(optionChains)
            }
        })
    }

    /**
     * Argument keys, side codes and chain modes shared by the fields and newInstance.
     */
    companion object Factory {

        private const val KEY_OPTION_TYPE = "key_option_type"
        private const val KEY_MODE_ACTIVITY = "KEY_MODE_ACTIVITY"
        private const val FROM_TRADE = "from_trade"
        private const val KEY_PAGE_COUNT = "key_option_chain_page_count"
        /**
         * Any value other than CALL selects the put list when results arrive.
         */
        private const val CALL = 1
        private const val PUT = 2

        // option Chain 模式
        // LOAD_ALL 载入期权链所有数据
        private const val LOAD_ALL = 0
        // LOAD_COUNT 根据滚动位置，载入N条
        private const val LOAD_COUNT = 2

        //获取新的Fragment实例
        fun newInstance(
            isCall: Boolean,
            activityMode: Boolean, //Activity mode
            fromTrade: Int
        ): OptionChainCallPutFragment {
            // Type, mode and fromTrade go into the arguments bundle, which the lazy fields read
            // once on first use.
            val args = Bundle()
            val fragment = OptionChainCallPutFragment()
            args.putInt(KEY_OPTION_TYPE, if (isCall) CALL else PUT)
            args.putBoolean(KEY_MODE_ACTIVITY, activityMode)
            args.putInt(FROM_TRADE, fromTrade)
            fragment.arguments = args
            return fragment
        }
    }
}
