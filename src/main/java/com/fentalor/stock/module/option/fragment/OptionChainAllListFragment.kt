/*
 * Shows an option chain as rows that pair a call and a put, with both sides of each row built from
 * the same position in the response. The data comes from a shared view state, owned either by the
 * hosting activity or by the parent's parent fragment. A one-shot request fills the adapter's
 * sorted list when the fragment becomes visible or when the maturity date, chain length or first
 * quote arrives. After each successful load and on every scroll, a repeating watch is opened over
 * the visible rows. Each subscription is kept in its own field, a new request or watch disposes
 * the earlier one, and hiding the fragment disposes both.
 */
package com.fentalor.stock.module.option.fragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.settings.GlobalSettingManager
import app.util.KeyValueStore
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionChainListBinding
import com.fentalor.stock.module.option.OnScrollListenerWrap
import com.fentalor.stock.module.option.OptionAllDecoration
import com.fentalor.stock.module.option.OptionChainViewModel
import com.fentalor.stock.module.option.adapter.OptionChainAllListAdapter
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.common.rx.SuccessObserver2
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.OptionChainStream
import optionchain.OptionChainViewState
import optiondata.OptionChainPair
import io.reactivex.rxjava3.disposables.Disposable

class OptionChainAllListFragment : BaseBindFragment<FragmentOptionChainListBinding>() {

    /**
     * Evaluates to true when the argument is missing or true, because a null from a missing bundle
     * also compares unequal to false; only an explicit false selects the nested-fragment path.
     */
    private val activityMode by lazy {
        arguments?.getBoolean("KEY_MODE_ACTIVITY") != false
    }

    /**
     * Both branches resolve to the same OptionChainViewState interface, so fragments under one
     * owner share the maturity date, chain length, stock and quote.
     */
    private val viewModel: OptionChainViewState by lazy {
        if (activityMode) ViewModelProvider(mActivity as ViewModelStoreOwner).get(OptionChainViewModel::class.java) as OptionChainViewState
        else ViewModelProvider(parentFragment?.parentFragment as ViewModelStoreOwner).get(StockDetailViewModel::class.java) as OptionChainViewState
    }

    private val fromTrade by lazy {
        arguments?.getInt("from_trade") ?: 0
    }

    /**
     * Number of rows requested in mode 2; seeded from the key-value store in getBundleData and
     * replaced whenever the chain length changes.
     */
    private var pageCount = 0

    companion object Factory{
        fun create(activityMode : Boolean, fromTrade: Int) : OptionChainAllListFragment {
            val fragment = OptionChainAllListFragment()
            val bundle = Bundle()
            bundle.putBoolean("KEY_MODE_ACTIVITY", activityMode)
            bundle.putInt("from_trade", fromTrade)
            fragment.arguments = bundle
            return fragment
        }
    }

    /** 0 或 2（分页模式，按 pageCount 请求） */
    private var mode = 0

    /**
     * Wraps the same sorted list instance the adapter uses, so rows added later are visible to the
     * decoration without handing it a new list.
     */
    private val decoration: OptionAllDecoration by lazy {
        OptionAllDecoration(adapter.getSortedList())
    }
    private val layoutManager : LinearLayoutManager by lazy {
        LinearLayoutManager(mActivity)
    }

    private val adapter : OptionChainAllListAdapter by lazy {
        OptionChainAllListAdapter().apply {
            setOnOptionClickListeners({
                // The index is bounds-checked because the list can be cleared or replaced between
                // binding and click; if Stock.newStock yields null, nothing opens. This first
                // callback opens the put side, and the second one opens the call side.
                if (it >= 0 && it < adapter.getSortedList().size()) {
                    val itemData = adapter.getSortedList()[it].put
                    val stock = Stock.newStock(itemData.market, itemData.code)
                    stock?.let { stockItem ->  StockDetailActivity.startActivity(mActivity,stockItem)}
                }
            },{
                if (it >= 0 && it < adapter.getSortedList().size()) {
                    val itemData = adapter.getSortedList()[it].call
                    val stock = Stock.newStock(itemData.market, itemData.code)
                    stock?.let { stockItem ->  StockDetailActivity.startActivity(mActivity,stockItem) }
                }
            })
        }
    }

    /** watchOptionChain 中 watch stream 的订阅 */
    private var sourceDisposable: Disposable? = null
    /** loadOptionChain 中 request stream 的订阅 */
    private var watchDisposable: Disposable? = null


    fun setSourceDisposable(disposable: Disposable){
        sourceDisposable = disposable
    }

    fun getPageMode(): Int = mode

    fun setWatchDisposable(disposable: Disposable){
        watchDisposable = disposable
    }

    /**
     * Cancels only the one-shot request subscription; the watch subscription is cancelled by
     * disposeSourceStream.
     */
    fun dispose() {
        if(watchDisposable?.isDisposed == false){
            watchDisposable?.dispose()
        }
    }

    private fun disposeSourceStream(){
        if (sourceDisposable?.isDisposed == false){
            sourceDisposable?.dispose()
        }
    }

    /**
     * The layout manager and decoration are lazy fields that outlive the view, so they are
     * detached here to be attached cleanly to the RecyclerView of a recreated view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        with(mViewBinding.recyclerView){
            layoutManager = null
            itemAnimator = null
            removeItemDecoration(decoration)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.stateLayout.emptyTextView.text = ResourceUtils.getString(R.string.empty_default)
        with(mViewBinding.recyclerView){
            layoutManager = this@OptionChainAllListFragment.layoutManager
            itemAnimator = null
            addItemDecoration(decoration)
            recycledViewPool.setMaxRecycledViews(0, 10)
            adapter = this@OptionChainAllListFragment.adapter
            // Every scroll re-subscribes the watch for the new first..last range, replacing the
            // range watched before.
            addOnScrollListener(object : OnScrollListenerWrap(){
                override fun onScrolled(first: Int, last: Int) {
                    watchOptionChain(first,last)
                }
            })
        }

        // The maturity date and chain length observers reload with tip set, which clears old rows
        // once the response arrives.
        viewModel.maturityDateLiveData.observe(viewLifecycleOwner) {
            onMaturityDateChanged(it)
        }
        viewModel.optionChainLen.observe(viewLifecycleOwner) {
            onChainLengthChanged(it)
        }
        viewModel.optionRelatedQuote.observe(viewLifecycleOwner) {
            onQuoteChanged(it)
        }
    }

    override fun onVisibleChange(isVisibleToUser: Boolean) {
        super.onVisibleChange(isVisibleToUser)
        if (isVisibleToUser) {
            // The loading state and clearing happen only when the list is empty; otherwise new
            // rows are added on top of those already shown.
            loadOptionChain(adapter.getSortedList().size() == 0)
        } else {
            // Dropping both subscriptions stops pushes while the fragment is hidden, and the next
            // visible change requests again.
            dispose()
            disposeSourceStream()
        }
    }

    /** 请求期权链；tip 为 true 时显示加载并在成功后清空旧数据、滚动到现价 */
    private fun loadOptionChain(tip: Boolean) {
        // Returns silently until quote, stock and date are all present; the LiveData observers
        // call again once the missing value arrives.
        val quoteInfo = viewModel.optionRelatedQuote.value ?: return
        val quoteData = quoteInfo.quote_data ?: return
        val now = quoteData.now
        val stock = viewModel.optionRelatedStock.value ?: return
        val date = viewModel.maturityDateLiveData.value ?: return
        val type = viewModel.maturityPeriodTypeLiveData.value ?: 0
        // Mode 0 requests from strike 0.0, while mode 2 centres the page on the current price.
        val strikePrice = if (mode != 2) 0.0 else now
        if (!TextUtils.isEmpty(stock.id) && date != 0L) {
            if (tip) mViewBinding.stateLayout.showLoading()
            // Earlier request and watch are cancelled first, so a slow response for an old date or
            // mode cannot write into the list.
            dispose()
            disposeSourceStream()
            // Only successful data-source emissions pass, and they are delivered on the main
            // thread because the adapter and state layout are touched.
            QuoteModelHelper.getQuoteManager().requestStream(QuoteManager.buildOptionChainStream(stock, date, strikePrice, pageCount, mode, type))
                .filter { stream: OptionChainStream -> stream.isDataSource }
                .filter { stream: OptionChainStream -> stream.isSuccessed }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SuccessObserver2<OptionChainStream>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        setWatchDisposable(d)
                    }

                    override fun onSuccess(t: OptionChainStream) {
                        super.onSuccess(t)
                        // Clearing happens on success rather than at request time, so old rows
                        // stay on screen until the replacement arrives.
                        if (tip) adapter.getSortedList().clear()
                        val call = t.call
                        val put = t.put
                        if (call == null || call.isEmpty() || put == null || put.isEmpty()) {
                            mViewBinding.stateLayout.showEmpty()
                            return
                        }
                        // The pair uses call[i] with put[i] and the call's strike as its key;
                        // three calls give three pairs.
                        val list = call.mapIndexed{ index, optionChainData ->  OptionChainPair(optionChainData, t.put[index], optionChainData.strikePrice)  }
                        if (list.isEmpty()) {
                            mViewBinding.stateLayout.showEmpty()
                            return
                        }
                        adapter.getSortedList().addAll(list)
                        if (adapter.getSortedList().size() == 0) mViewBinding.stateLayout.showEmpty()
                        else {
                            mViewBinding.stateLayout.showContent()
                        }
                        // Only a fresh load jumps to the current price, so a reload keeps the
                        // user's scroll position.
                        if(tip){
                            scrollToCurrentPrice()
                        }
                        // Posting waits for layout, so the first and last visible positions used
                        // by the watch refer to the new rows.
                        mViewBinding.recyclerView.post {
                            restoreScrollPosition() };
                    }
            })
        }
    }

    private fun scrollToCurrentPrice() {
        val quoteInfo = viewModel.optionRelatedQuote.value
        val now: Double = quoteInfo?.quote_data?.now ?: 0.0
        // A negative position from the adapter is coerced to 0, which scrolls to the top.
        val position = adapter.getPositionByPrice(now)
        val item: Int = position.coerceAtLeast(0)

        val height = mViewBinding.stateLayout.height
        // Before layout the height is 0, and in that case no scroll is done.
        if(height <= 0){
            return
        }
        val itemHeight = DensityUtils.dpToPx(46f).toFloat()
        // For example, a 1000 px height at density 2 gives 300 − 92 − 200 = 8 px from the top.
        val offset = height * 0.3f - itemHeight - DensityUtils.dpToPx(100f).toFloat()
        layoutManager.scrollToPositionWithOffset(item,offset.toInt())
    }

    /**
     * 按当前可见范围订阅推送
     */
    private fun restoreScrollPosition() {

        val layoutManager =  mViewBinding.recyclerView?.layoutManager
        val linearLayoutManager = if (layoutManager is LinearLayoutManager) layoutManager else null
        // Passes the rank frequency as the delay, so the first push waits one refresh interval
        // after a load.
        linearLayoutManager?.let {
            watchOptionChain(
                linearLayoutManager.findFirstVisibleItemPosition(),
                linearLayoutManager.findLastVisibleItemPosition(),
                GlobalSettingManager.getInstance().getRankFreq())
        }
    }

    override fun getBundleData() {
        super.getBundleData()
        pageCount = KeyValueStore.getInstance().getInt("key_option_chain_page_count", 0)
        // Same rule as onChainLengthChanged: a stored count of 0 selects mode 0, and any other
        // count selects mode 2.
        mode = if (pageCount == 0) 0 else 2
    }

    /** 到期时间变化时重新加载 */
    private fun onMaturityDateChanged(date: Long?) {
        loadOptionChain(true)
    }

    /** 期权链长度变化时切换模式并重新加载 */
    private fun onChainLengthChanged(len: Int) {
        // For example, len 20 switches to mode 2 and requests 20 rows around the current price,
        // while len 0 returns to mode 0.
        pageCount = len
        mode = if (len == 0) 0 else 2
        loadOptionChain(true)
    }

    private fun onQuoteChanged(quote: QuoteInfo?) {
        // Missing quote data sets the price to 0.0.
        adapter.setCurrentPrice(quote?.quote_data?.now ?: 0.0)
        // A null quoteInfo on the decoration marks that no quote has been seen yet. The first
        // non-null quote therefore triggers the load that earlier calls skipped for lack of a
        // quote.
        if (decoration.quoteInfo == null && quote != null) {
            loadOptionChain(true)
            decoration.quoteInfo = quote
        } else {
            decoration.quoteInfo = quote
            mViewBinding.recyclerView.invalidateItemDecorations()
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            if (firstVisibleItemPosition != -1) {
                // Only visible rows are rebound, with the price as payload; first 4 and last 12
                // give a count of 9. A value of -1 means no row is laid out.
                adapter.notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1, quote?.quote_data?.now ?: 0.0)
            }

        }
    }

    /** 按可见范围 first..last 订阅期权链推送 */
    fun watchOptionChain(first:Int,last:Int,delay:Int = 0) {
        // Skips quietly until stock and date are known, as loadOptionChain does.
        val stock = viewModel.optionRelatedStock.value ?: return
        val date = viewModel.maturityDateLiveData.value ?: return
        val type = viewModel.maturityPeriodTypeLiveData.value ?: 0
        val sortedList = adapter.getSortedList()
        with(sortedList){
            // Ranges with first out of bounds, last past the end, or last not after first are
            // rejected, so a single visible row starts no watch.
            if(first < 0 || first >= size() || last >= size()  || last <= first) return
        }
        val quoteInfo = viewModel.optionRelatedQuote.value
        var strikePrice: Double = quoteInfo?.quote_data?.now ?: 0.0
        // In mode 0 the watch starts at the strike of the first visible row and covers the visible
        // rows, so first 5 and last 14 give 10. Mode 2 uses the current price and pageCount.
        if (mode != 2) with(sortedList){strikePrice = this[first]?.strikePrice ?: 0.0 }
        val count = if (mode == 2) pageCount  else ( last - first + 1)

        if (!TextUtils.isEmpty(stock.id) && date != 0L) {
            // No watch is opened while the fragment is not showing, even when a scroll or a posted
            // restore calls in.
            if (!isShowing()) {
                return
            }
            // Keeps a single watch active, so an older range stops pushing before the new one
            // begins.
            disposeSourceStream()
            QuoteModelHelper.getQuoteManager().beginWatchStream(QuoteManager.buildOptionChainStream(stock, date, strikePrice, count, mode, type),
                    GlobalSettingManager.getInstance().getRankFreq(),delay)
                    .filter { it.isDataSource }.filter { it.isSuccessed }
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : NextObserver<OptionChainStream>() {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            setSourceDisposable(d)
                        }

                        override fun onNext(t: OptionChainStream) {
                            super.onNext(t)
                            val call = t.call
                            val put = t.put
                            if (call == null || call.isEmpty() || put == null || put.isEmpty()) {
                                return
                            }
                            val list = call.mapIndexed{ index, optionChainData ->  OptionChainPair(optionChainData, t.put[index], optionChainData.strikePrice)  }
                            if (list.isEmpty()) return
                            // Mode 2 pushes a whole page and replaces the list, while mode 0 adds
                            // the pushed rows into the existing list.
                            if (getPageMode() == 2) with(sortedList){
                                replaceAll(list)
                            } else {
                                sortedList.addAll(list)
                            }

                        }
                    })
        }
    }

}
