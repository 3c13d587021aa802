/*
 * Shows one side of an option chain, calls or puts, as a list. It reads the underlying stock,
 * maturity date, period type and latest quote from a shared view model, owned either by the
 * activity or by the grandparent fragment. loadChain requests a one-off chain snapshot, fills the
 * adapter and scrolls to the current-price row. After layout it passes the visible range to
 * onChainChanged, which opens a repeating watch stream for that window. A change of maturity date,
 * of chain length or a first quote reloads the chain. The disposable field holds the watch
 * subscription, so a new watch, or hiding the fragment, cancels the old one.
 */
package com.fentalor.stock.module.option.fragment

import com.trello.rxlifecycle4.android.FragmentEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.settings.GlobalSettingManager
import app.util.KeyValueStore
import app.util.NetworkUtils
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionChainListBinding
import com.fentalor.stock.module.option.OnScrollListenerWrap
import com.fentalor.stock.module.option.OptionChainViewModel
import com.fentalor.stock.module.option.OptionDecoration
import com.fentalor.stock.module.option.adapter.OptionChainListAdapter
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.common.rx.SuccessObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.OptionChainStream
import netflow.NetFlowClickListener
import optionchain.OptionChainViewState
import math.MathUtils
import io.reactivex.rxjava3.disposables.Disposable

class OptionChainListFragment : BaseChainFragment<FragmentOptionChainListBinding>() {
    private val optionType by lazy {
        // Defaults to 1 without arguments; newInstance writes 1 for calls and 2 for puts, and
        // every stream handler takes t.call only when this is 1.
        arguments?.getInt("key_option_type") ?: 1
    }

    private val fromTrade by lazy {
        arguments?.getInt("from_trade") ?: 0
    }

    private val modeActivity by lazy {
        // True uses the activity-scoped OptionChainViewModel, false the StockDetailViewModel of
        // the grandparent fragment; defaults to true without arguments.
        arguments?.getBoolean("KEY_MODE_ACTIVITY") ?: true
    }

    /**
     * Chain length sent with every stream request; set from KeyValueStore in getBundleData and
     * replaced whenever optionChainLen emits.
     */
    private var pageCount = 0

    // 2 when a page count is configured, otherwise 0
    var pageMode = 2

    private val adapter by lazy {
        OptionChainListAdapter(mViewBinding.recyclerView).apply {
            setItemClickListener(object : NetFlowClickListener<Any?> {
                override fun onClick(any: Any?) {
                    // The listener delivers the row index as Any, so it is cast to Int; a non-Int
                    // value would throw here.
                    onItemClick(any as Int)
                }

                fun onItemClick(position: Int) {
                    val item = this@apply.items[position]
                    // Nothing opens when Stock.newStock returns null for the row's market, code
                    // and name.
                    val stock = Stock.newStock(
                        item.market, item.code, item.name
                    ) ?: return

                    StockDetailActivity.startActivity(
                        this@OptionChainListFragment.mActivity,
                        stock,
                    )
                }
            })
        }
    }

    private val viewState by lazy {
        // Both view models are cast to OptionChainViewState, so the rest of the fragment reads the
        // same LiveData whichever host owns it; the non-activity branch throws if there is no
        // fragment two levels up.
        if (modeActivity) {
            ViewModelProvider(
                mActivity as ViewModelStoreOwner,
            )[OptionChainViewModel::class.java] as OptionChainViewState
        } else {
            ViewModelProvider(parentFragment?.parentFragment as ViewModelStoreOwner)[StockDetailViewModel::class.java] as OptionChainViewState
        }
    }

    // 分割线
    private val decoration by lazy { OptionDecoration(adapter.items) }

    companion object Factory {

        /**
         * mode: activity: true , stockDetail : false
         */
        fun newInstance(isOptionCall: Boolean, isModeActivity: Boolean, fromTrade: Int) =
            OptionChainListFragment().apply {
                // These keys must match the ones read by the lazy properties above.
                arguments = Bundle().apply {
                    putInt("key_option_type", if (isOptionCall) 1 else 2)
                    putBoolean("KEY_MODE_ACTIVITY", isModeActivity)
                    putInt("from_trade", fromTrade)
                }
            }
    }


    private var disposable: Disposable? = null

    override fun getBundleData() {
        super.getBundleData()
        pageCount = KeyValueStore.getInstance().getInt("key_option_chain_page_count", 0)
        // A missing or zero stored count gives pageMode 0.
        pageMode = if (pageCount == 0) 0 else 2
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter and decoration are lazy and outlive the view, and onViewCreated adds the
        // decoration again, so it is removed here to avoid stacking it on a recreated view.
        with(mViewBinding.recyclerView) {
            layoutManager = null
            itemAnimator = null
            removeItemDecoration(decoration)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        adapter.optionType = optionType
        with(mViewBinding.stateLayout) {
            emptyTextView.text = ResourceUtils.getString(R.string.empty_default)
        }

        with(mViewBinding.recyclerView) {
            itemAnimator = null
            layoutManager = LinearLayoutManager(mActivity)
            addItemDecoration(decoration)
            adapter = this@OptionChainListFragment.adapter

            // Each scroll hands the first and last visible positions to reloadChain.
            addOnScrollListener(object : OnScrollListenerWrap() {
                override fun onScrolled(position1: Int, position2: Int) {
                    reloadChain(position1, position2)
                }
            })
        }
        mViewBinding.stateLayout.setOnReloadListener { loadChain() }

        // Any new maturity date or chain length forces a fresh snapshot load.
        viewState.maturityDateLiveData.observe(viewLifecycleOwner) { loadChain() }
        viewState.optionChainLen.observe(viewLifecycleOwner) {
            pageCount = it
            pageMode = if (it == 0) 0 else 2
            loadChain()
        }
        viewState.optionRelatedQuote.observe(viewLifecycleOwner) { quoteInfo ->
            onQuoteChanged(quoteInfo)
        }
    }

    private fun onQuoteChanged(quoteInfo: QuoteInfo?) {
        // The first non-null quote triggers a load, because loadChain returns early while no price
        // is known. After that, decorations are redrawn only when the decoration is not frozen and
        // the price has changed.
        if (decoration.quoteInfo == null && quoteInfo != null) {
            loadChain()
        } else if (!decoration.isFrozen) {
            if (decoration.quoteInfo?.quote_data?.now != quoteInfo?.quote_data?.now) {
                mViewBinding.recyclerView.invalidateItemDecorations()
            }
        }
        decoration.quoteInfo = quoteInfo
        // The adapter gets 0.0 when the quote or its price is null.
        adapter.updateNow(quoteInfo?.quote_data?.now ?: 0.0)
    }

    private fun loadChain() {
        // Returns silently unless a quote price, a stock and a maturity date are all present.
        var currentPosition =
            viewState.optionRelatedQuote.value?.quote_data?.now ?: return
        val stock = (viewState.optionRelatedStock.value) ?: return
        val maturityDate = (viewState.maturityDateLiveData.value)?.toLong() ?: return
        val maturityPeriodType = (viewState.maturityPeriodTypeLiveData.value) ?: 0

        val list = adapter.items
        // Clearing rows while the fragment is added but not showing makes onVisibleChange see an
        // empty list later and call loadChain instead of reloadChain.
        if (isAdded && !isShowing() && maturityDate != 0L) {
            list.clear()
        }
        if (TextUtils.isEmpty(stock.getId()) || maturityDate == 0L) {
            return
        }

        // Outside mode 2 the price anchor is zeroed; for example pageCount 0 sends price 0.0 with
        // length 0.
        if (pageMode != 2) {
            currentPosition = 0.0
        }

        disposable?.dispose()

        setChainEnabled(true)

        mViewBinding.stateLayout.showLoading()

        // One-off snapshot bound to the fragment until PAUSE, delivered on the main thread.
        QuoteModelHelper.getQuoteManager().requestStream(
            QuoteManager.buildOptionChainStream(
                stock, maturityDate, currentPosition, pageCount, pageMode, maturityPeriodType
            )
        )
            .compose(this.bindUntilEvent(FragmentEvent.PAUSE))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SuccessObserver<OptionChainStream>() {
                override fun onSuccess(t: OptionChainStream) {
                    super.onSuccess(t)
                    // A response is used only when both sides exist and have equal length;
                    // otherwise the rows stay as they were and only the state view is updated
                    // below.
                    if (t.call != null && t.put != null && t.call.size == t.put.size) {
                        adapter.items.clear()
                        adapter.items.addAll(
                            if (optionType == 1) t.call else t.put
                        )
                        // setChainEnabled(true) runs before every request, so this normally
                        // scrolls after each successful load.
                        if (isChainEnabled()) {
                            scrollToCurrentPrice()
                        }

                        with(mViewBinding.recyclerView) {
                            // Posting waits until the new rows are laid out, so the visible
                            // positions passed to onChainChanged match them. The watch then uses
                            // the rank refresh frequency.
                            post {
                                val layoutManager =
                                    mViewBinding.recyclerView?.layoutManager as? LinearLayoutManager ?: return@post
                                onChainChanged(
                                    layoutManager.findFirstVisibleItemPosition(),
                                    layoutManager.findLastVisibleItemPosition(),
                                    GlobalSettingManager.getInstance().getRankFreq()
                                )
                            }
                        }
                    }

                    if (adapter.items.size == 0) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    // Offline shows the network error even when rows already exist; otherwise, an
                    // empty list shows the empty state.
                    if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                        mViewBinding.stateLayout.showNetworkError()
                    } else if (adapter.items.size == 0) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                }
            })
    }

    private fun scrollToCurrentPrice() {
        val currentItem = adapter.currentPrice()
        // A negative position from positionOf is clamped to 0, so the list then starts at its
        // first row.
        val currentPosition = adapter.positionOf(currentItem)

        val choicePosition = MathUtils.maxInt(currentPosition, 0)
        val height = mViewBinding.stateLayout.height
        // The height is 0 before layout, and the scroll is skipped then.
        if (height <= 0) {
            return
        }
        val offset =
            (height * 0.5F - UiUtil.dp2px(41F)).toInt()
        val layoutManager = mViewBinding.recyclerView.layoutManager
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            choicePosition, offset
        )
    }

    override fun onChainChanged(min: Int, max: Int, integer: Int?) {
        val stock = (viewState.optionRelatedStock.value) ?: return
        val maturityDate = (viewState.maturityDateLiveData.value)?.toLong() ?: return
        val maturityPeriodType = viewState.maturityPeriodTypeLiveData.value ?: 0

        val list = adapter.items
        // The visible range must lie within the list with max above min; with 20 rows, 3..12
        // passes, while 3..20 or 5..5 return.
        if (min < 0 || min >= list.size) {
            return
        }
        if (max >= list.size) return
        if (max <= min) return

        val currentPrice =
            viewState.optionRelatedQuote.value?.quote_data?.now ?: 0.0
        // Mode 2 anchors the window on the current price with the configured length. Otherwise it
        // uses the strike of the first visible row and the visible count; for example, rows 3..12
        // give length 10.
        val currentPrice2Filter = if (pageMode == 2) {
            currentPrice
        } else {
            list[min]?.strikePrice ?: 0.0
        }
        val chainLen =
            if (pageMode == 2) pageCount else max - min + 1

        if (TextUtils.isEmpty(stock.getId()) || maturityDate == 0L) {
            return
        }
        if (!isShowing()) {
            return
        }

        // Only one watch runs at a time; the earlier one is cancelled before a new one is opened.
        disposable?.dispose()

        // Watch repeats at the rank frequency with integer (0 when null) as the extra argument;
        // the two filters keep only data-source, successful pushes.
        QuoteModelHelper.getQuoteManager()
            .beginWatchStream(
                QuoteManager.buildOptionChainStream(
                    stock, maturityDate, currentPrice2Filter, chainLen, pageMode, maturityPeriodType
                ),
                GlobalSettingManager.getInstance().getRankFreq(), integer ?: 0
            )
            .filter(OptionChainStreamDataSourceFilter)
            .filter(OptionChainStreamSuccessFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<OptionChainStream>() {
                override fun onNext(t: OptionChainStream) {
                    super.onNext(t)
                    adapter.items.addAll(
                        if (optionType == 1) t.call else t.put
                    )
                }

                // Stored so that later watches, or hiding the fragment, can cancel this
                // subscription.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposable = d
                }
            })
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // Hiding cancels the watch. Showing with no rows does a full load; with rows, it
        // re-watches the visible range through reloadChain.
        if (!isVisible) {
            disposable?.dispose()
        } else {
            if (adapter.items.size == 0) {
                loadChain()
            } else with(mViewBinding.recyclerView) {
                val layoutManager = this.layoutManager as? LinearLayoutManager ?: return
                reloadChain(
                    layoutManager.findFirstVisibleItemPosition(),
                    layoutManager.findLastVisibleItemPosition()
                )
            }
        }
    }
}
