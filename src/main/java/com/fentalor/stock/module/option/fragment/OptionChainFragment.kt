/*
 * Shows one side of an option chain, call or put, in a RecyclerView; the fragment arguments choose
 * the side and which view model supplies the underlying stock, quote and maturity. loadChain makes
 * a one-shot stream request and fills the adapter. On a first load it also scrolls to the
 * underlying price. After layout, watchVisibleRows opens a live watch over the rows on screen, and
 * each scroll restarts that watch. The request and the watch subscriptions are kept in
 * requestDisposable and watchDisposable, and each is cancelled before a replacement starts. The
 * limit popup changes strikeCount and rangeType and reloads, and LiveData changes for the maturity
 * date and the quote trigger reloads or decoration redraws.
 */
package com.fentalor.stock.module.option.fragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionCallBinding
import com.fentalor.stock.module.option.OnScrollListenerWrap
import com.fentalor.stock.module.option.OptionChainViewModel
import com.fentalor.stock.module.option.OptionDecoration
import com.fentalor.stock.module.option.OptionLimitPopup
import com.fentalor.stock.module.option.adapter.OptionAdapter
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.common.rx.SuccessObserver2
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.stream.OptionChainStream
import optionchain.CallChainSide
import optionchain.ChainSide
import optionchain.DelegatingChainSide
import optionchain.OptionChainViewState
import optionchain.PutChainSide
import app.settings.GlobalSettingManager
import io.reactivex.rxjava3.disposables.Disposable

//期权链 看涨 或者 看跌 （一个fragment 展示 2个数据 根据传入的参数 决定）
class OptionChainFragment : BaseBindFragment<FragmentOptionCallBinding> () {

    /**
     * Missing arguments default to true, which selects the activity-scoped view model.
     */
    private val isModeActivity : Boolean by lazy { arguments?.getBoolean("KEY_MODE_ACTIVITY") ?: true }
    private val fromTrade : Int by lazy { arguments?.getInt("from_trade") ?: 0 }//标识 从交易页面进入
    //不同场景使用不同的viewModel
    private val viewModel : OptionChainViewState by lazy {
        if (isModeActivity) {
            ViewModelProvider(mActivity as ViewModelStoreOwner)[OptionChainViewModel::class.java] as OptionChainViewState
        }else {
            // In embedded mode the view model is taken from the fragment two levels up, so this
            // fragment reads the same LiveData as that fragment.
            ViewModelProvider(parentFragment?.parentFragment as ViewModelStoreOwner)[StockDetailViewModel::class.java] as OptionChainViewState
        }
    }
    private val adapter: OptionAdapter by lazy {  OptionAdapter(mActivity, fromTrade) }
    /**
     * The decoration is built on the adapter's own items list, so every change made through
     * adapter.items is visible to it.
     */
    private val decoration: OptionDecoration by lazy { OptionDecoration(adapter.items) }
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(mActivity) }

    private val chainSide : ChainSide by lazy {
        //标识 是 看涨 还是 看跌
        val optionType = arguments?.getBoolean("KEY_OPTION_TYPE") ?: true
        // With no argument the call side is used.
        DelegatingChainSide(if (optionType) CallChainSide() else PutChainSide())
    }
    /**
     * strikeCount and rangeType go into every request and watch; rangeType 2 anchors requests on
     * the underlying's current price, while any other value sends strike 0.0.
     */
    var strikeCount = 6//行权价 请求个数(根据选择的 范围 20个 6个 全部 0个)
    var rangeType = 2//行权价 范围
    //选择多少个弹窗
    private val limitPopup: OptionLimitPopup by lazy {
        // The default item (6 rows, order 2) matches the initial strikeCount and rangeType, so the
        // label and the request agree before any selection.
        val defItem = OptionLimitPopup.OptionLimitItem(6, "6", 2)
        OptionLimitPopup(
            context,
            listOf(
                defItem,
                OptionLimitPopup.OptionLimitItem(20, "20", 2),
                OptionLimitPopup.OptionLimitItem(
                    0,
                    ResourceUtils.getString(R.string.all),
                    0
                )
            ),
            defItem
        ).apply {
            // Restores the full background alpha that showLimitPopup dimmed to 0.8.
            setOnDismissListener { DensityUtils.setActivityBackgroundAlpha(mActivity, 1.0F) }
            setCallback(object : SelectPopup.SelectCallback<OptionLimitPopup.OptionLimitItem> {
                override fun onItemSelected(position: Int, data: OptionLimitPopup.OptionLimitItem?) {
                    //刷新UI UI生效
                    mViewBinding.tvLimit.text = data!!.label
                    //根据数字 重新请求数据
                    strikeCount = data.value
                    // Choosing "All" gives strikeCount 0 and rangeType 0, so later watches start
                    // from a visible row's strike and append rows instead of replacing them.
                    rangeType = data.sortOrder
                    // Reloads as a first load, which clears the items and scrolls back to the
                    // current price.
                    loadChain(true)
                }
            })
        }
    }

    /**
     * 根据标的当前价，自动定位到离标的价最近的效期列表，列表可以上下滑动。
     */
    private fun scrollToCurrentPrice() {
        val quoteInfo = viewModel.optionRelatedQuote.value
        val nowValue = quoteInfo?.quote_data?.now ?: 0.0
        // A negative position from findPosition is clamped to the first row.
        val idx = adapter.findPosition(nowValue).coerceAtLeast(0)
        val height = mViewBinding.stateLayout.height
        // Before layout the height is 0, so no offset can be computed and the scroll is skipped.
        if (height <= 0) return
        //高度的 中间位置 显示 当前的标的
        val offset =  height * 0.5f - resources.getDimensionPixelSize(R.dimen.option_chain_item_height) - DensityUtils.dpToPx(6F)
        layoutManager.scrollToPositionWithOffset(idx, offset.toInt())
    }
    
    var requestDisposable: Disposable? = null
    /**
     * Cancels the pending one-shot request; a null or already disposed subscription is left as it
     * is.
     */
    fun dispose(){
        if (requestDisposable != null && !requestDisposable!!.isDisposed) {
            requestDisposable!!.dispose()
        }
    }
    var watchDisposable : Disposable? = null
    /**
     * Stops the live watch in the same way, leaving any pending one-shot request untouched.
     */
    private fun disposeWatch(){
        if (watchDisposable != null && !watchDisposable!!.isDisposed) {
            watchDisposable!!.dispose()
        }
    }
    private fun showLimitPopup(){
        limitPopup.showAsDropDown(mViewBinding.tvLimit)
        DensityUtils.setActivityBackgroundAlpha(mActivity, 0.8F)
    }
    //请求新数据
    private fun loadChain(isFirst: Boolean) {
        // A missing quote, quote data or underlying stock ends the load without touching the view.
        val quoteInfo = viewModel.optionRelatedQuote.value ?: return
        val quote = quoteInfo.quote_data ?: return
        val now = quote.now
        val optionRelatedStock = viewModel.optionRelatedStock.value ?: return
        val maturityValue = viewModel.maturityDateLiveData.value
        val periodTypeValue = viewModel.maturityPeriodTypeLiveData.value ?: 0
        // With no maturity chosen yet, any loading indicator is replaced by the current content.
        if (maturityValue == null) {
            mViewBinding.stateLayout.showContent()
            return
        }
        // Example: with rangeType 2 and a price of 152.3, the request is centred on 152.3; with
        // rangeType 0 it sends 0.0.
        val strikePrice = if (rangeType != 2) 0.0 else now
        // An empty stock id, a zero maturity or a hidden fragment also skips the request;
        // onVisibleChange calls this again once the fragment becomes visible.
        if (TextUtils.isEmpty(optionRelatedStock.id) || maturityValue == 0L || !isShowing) {
            mViewBinding.stateLayout.showContent()
            return
        }
        // The loading state is shown only on first loads, so refreshes keep the current rows on
        // screen.
        if (isFirst)
            mViewBinding.stateLayout.showLoading()
        // Both subscriptions are cancelled first, so results from an older request or watch cannot
        // reach the new list.
        dispose()
        disposeWatch()

        QuoteModelHelper.getQuoteManager()
            .requestStream(
                QuoteManager.buildOptionChainStream(
                    optionRelatedStock,
                    maturityValue,
                    strikePrice,
                    strikeCount,
                    rangeType,
                    periodTypeValue
                )
            )
            .filter(DataSourceFilter)
            .filter(SuccessFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SuccessObserver2<OptionChainStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    requestDisposable = d
                }

                override fun onSuccess(t: OptionChainStream) {
                    super.onSuccess(t)
                    // Dividers are drawn only outside the current-price range.
                    decoration.setShowDivider(rangeType != 2)
                    val chainData = chainSide.getChainData(t)
                    //第一次 加载 设置新数据
                    if (isFirst) {
                        // Non-first loads append to the existing items instead of replacing them.
                        adapter.items.clear()
                    }
                    if (!chainData.isNullOrEmpty()) {
                        adapter.items.addAll(chainData)
                    }
                    if (adapter.items.size() == 0)
                        mViewBinding.stateLayout.showEmpty()
                    else
                        mViewBinding.stateLayout.showContent()
                    if (isFirst)//第一次 加载 复位到行权价 的地方
                        scrollToCurrentPrice()

                    // Posting waits until the RecyclerView has laid out the new rows and applied
                    // the scroll, so the visible positions read below match them.
                    mViewBinding.recyclerView.post {
                        val layoutManager = mViewBinding.recyclerView.layoutManager as? LinearLayoutManager
                        if (layoutManager != null) {
                            val firstVisibleItemPosition =
                                layoutManager.findFirstVisibleItemPosition()
                            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                            watchVisibleRows(
                                firstVisibleItemPosition,
                                lastVisibleItemPosition,
                                GlobalSettingManager.getInstance().rankFreq
                            )
                        }
                    }
                }
            })

    }
    /**
     * Opens a live watch for the rows on screen and replaces any earlier watch; scroll events call
     * it with the default freq 0, and loadChain passes rankFreq.
     */
    fun watchVisibleRows(fstIdx: Int, lstIdx: Int, freq: Int = 0) {
        val optionRelatedStock = viewModel.optionRelatedStock.value ?: return
        val maturityValue = viewModel.maturityDateLiveData.value ?: return
        val periodTypeValue = viewModel.maturityPeriodTypeLiveData.value ?: 0
        val data = adapter.items
        // At least two visible rows inside the item bounds are required, so a single visible row
        // or the -1 returned when nothing is visible ends the call.
        if (fstIdx < 0 || fstIdx >= data.size() || lstIdx >= data.size() || lstIdx <= fstIdx) {
            return
        }
        val quoteInfo = viewModel.optionRelatedQuote.value
        var now = quoteInfo?.quote_data?.now ?: 0.0
        //非当前价范围时 以首个可见项的行权价为起点
        if (rangeType != 2) {
            val firstData = data.get(fstIdx)
            now = firstData?.strikePrice ?: 0.0
        }
        // Example: with rangeType 0, fstIdx 3 and lstIdx 10, the watch asks for 8 rows starting at
        // row 3's strike; with rangeType 2 it asks for strikeCount rows around the price.
        val count = if (rangeType == 2) strikeCount else lstIdx - fstIdx + 1
        if (TextUtils.isEmpty(optionRelatedStock.id) || maturityValue == 0L || !isShowing) {
            return
        }
        // Only the earlier watch is cancelled here, so a pending one-shot request still completes.
        disposeWatch()
        val stream = QuoteManager.buildOptionChainStream(
            optionRelatedStock,
            maturityValue,
            now,
            count,
            rangeType,
            periodTypeValue
        )

        QuoteModelHelper.getQuoteManager()
            .beginWatchStream(
                stream,
                GlobalSettingManager.getInstance().rankFreq,
                freq
            ).filter(DataSourceFilter)
            .filter(SuccessFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<OptionChainStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    watchDisposable = d
                }

                override fun onNext(t: OptionChainStream) {
                    super.onNext(t)
                    val data = chainSide.getChainData(t)
                    // Empty pushes are ignored, so a blank update cannot clear the list.
                    if (data == null || data.isEmpty()) return
                    // With rangeType 2 each push replaces the whole list; in other ranges the
                    // pushed rows are appended.
                    if (rangeType == 2) {
                        adapter.items.replaceAll(data)
                    } else {//追加
                        adapter.items.addAll(data)
                    }
                }
            })
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // The layout manager and decoration are lazy fields that outlive the view, so they are
        // detached here; a LinearLayoutManager cannot be attached to a second RecyclerView while
        // it is still attached to the first.
        mViewBinding.recyclerView.layoutManager = null
        mViewBinding.recyclerView.removeItemDecoration(decoration)
    }
    override fun getLayoutId(): Int { return R.layout.fragment_option_call }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.tvTitle.text = chainSide.title//标题
        mViewBinding.tvLimit.setOnClickListener {
            showLimitPopup()
        }

        mViewBinding.recyclerView.layoutManager = layoutManager
        mViewBinding.recyclerView.addItemDecoration(decoration)
        mViewBinding.recyclerView.adapter = adapter
        // With no item animator, live replacements redraw the rows without change animations.
        mViewBinding.recyclerView.itemAnimator = null

        // Every scroll restarts the watch for the newly visible range.
        mViewBinding.recyclerView.addOnScrollListener(object : OnScrollListenerWrap() {
            override fun onScrolled(fstIdx: Int, lstIdx: Int) {
                super.onScrolled(fstIdx, lstIdx)
                watchVisibleRows(fstIdx, lstIdx)
            }
        })
        // Each maturity date emission reloads the chain from scratch.
        viewModel.maturityDateLiveData.observe(viewLifecycleOwner){loadChain(true)}
        viewModel.optionRelatedQuote.observe(viewLifecycleOwner){
            // The first non-null quote triggers a full load; later quotes only redraw the
            // decorations, and only when the price changed and the decoration is not frozen.
            if (decoration.quoteInfo == null && it != null) {
                loadChain(true)
            }else if (!decoration.isFrozen) {
                val dNow = decoration.quoteInfo?.quote_data?.now
                val nNow = it?.quote_data?.now
                if (dNow != nNow) {
                    mViewBinding.recyclerView.invalidateItemDecorations()
                }
            }
            // The quote is stored after the comparison, so the next emission is compared against
            // this one.
            decoration.quoteInfo = it
        }
    }
    override fun onVisibleChange(isVisibleToUser: Boolean) {
        super.onVisibleChange(isVisibleToUser)
        // Becoming visible reloads the chain, as a first load only when the list is empty;
        // becoming hidden stops both subscriptions.
        if (isVisibleToUser) loadChain(adapter.items.size() == 0)
        else {
            dispose()
            disposeWatch()
        }
    }

    companion object

}
