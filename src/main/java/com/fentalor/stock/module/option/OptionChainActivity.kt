/*
 * Shows the option chain of one underlying stock, passed in as the "key_stock" extra, under a live
 * quote header. The stock goes into an activity-scoped OptionChainViewModel, and an
 * OptionChainContainerFragment is placed in fragment_container_view. Each resume starts a realtime
 * stream for that stock that ends on pause. The stream writes the header views and publishes the
 * latest QuoteInfo to the same view model. onNewIntent swaps in a new fragment only when a
 * different stock arrives, and a press in the title area opens option search.
 */
package com.fentalor.stock.module.option

import dialogs.DialogHelper

import com.trello.rxlifecycle4.android.ActivityEvent

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.finance.QuoteFormatter
import app.settings.GlobalSettingManager
import app.util.NetworkUtils
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityOptionChainBinding
import com.fentalor.stock.module.option.fragment.OptionChainContainerFragment
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.TradeAuthUtil
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import stock.optional.ui.StringWidthUtils
import stockmodel.StockKinds
import io.reactivex.rxjava3.disposables.Disposable

class OptionChainActivity: BaseBindActivity<ActivityOptionChainBinding>() {

    private var fragment: OptionChainContainerFragment? = null
    /**
     * Scoped to this activity, so fragments that take the view model from this activity share the
     * same stock and quote.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[OptionChainViewModel::class.java]
    }
    /**
     * These lazy values are computed on the first press in dispatchTouchEvent and then kept, so
     * later layout changes of titleLayout do not update them. contentWidth, entry 2 of the bounds
     * array, is the left limit of the search tap region, and contentHeight, entry 1, is its top
     * limit.
     */
    private val contentWidth: Int by lazy {
        UiUtil.getViewBounds(mViewBinding.titleLayout)[2]
    }
    private val contentHeight: Int by lazy {
        UiUtil.getViewBounds(mViewBinding.titleLayout)[1]
    }
    private val chainHeight: Int by lazy {
        mViewBinding.titleLayout.height
    }
    /**
     * A strip on the right is left out of the tap region: the search icon's width plus 12dp,
     * counted from the screen's right edge.
     */
    private val searchEndX: Int by lazy {
        mViewBinding.ivSearch.width + UiUtil.dp2px(12f)
    }
    override fun getLayoutId() = R.layout.activity_option_chain

    private var subscription: Disposable? = null
    /**
     * Passed on to the fragment and to option search. It is read from "from_trade", with 0 when
     * the extra is absent.
     */
    private var fromTrade: Int = 0

    override fun initBaseView() {
        super.initBaseView()
        val stock =
            intent?.getParcelableExtra<Stock>("key_stock") ?: run {
                finish()
                return
            }
        fromTrade = intent?.getIntExtra("from_trade", 0) ?: 0
        // Set before the fragment is created, so the stock is already in the view model when the
        // fragment starts.
        viewModel.optionRelatedStock.value = stock
        mViewBinding.ivSearch.setOnClickListener {
            // The static selection is reset before every launch of search, here and in
            // dispatchTouchEvent.
            OptionSearchActivity.selectedStock = null
            OptionSearchActivity.startFrom(this, fromTrade)
        }
        mViewBinding.tvTrade.setOnClickListener {
            // After the user info is refreshed, the trade button is re-evaluated and the fragment
            // reloads its option dates, so a changed permission shows without leaving the screen.
            TradeAuthUtil.refreshUserInfoWithLoading(this, true, bindToLifecycle()) {
                updateTradeButtonVisibility()
                fragment?.loadOptionDates()
            }
        }
        val optionChainFragment = OptionChainContainerFragment.newInstance(true, fromTrade)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_view, optionChainFragment)
            .commit()
        fragment = optionChainFragment
    }

    private fun updateTradeButtonVisibility() {
        // Needs bit 0x02 of extendStatus, so 6 passes and 5 does not. Both this bit and the trade
        // switch must hold for the button to show.
        val hasOptionPermission = (SingleManager.getUserInfo().extendStatus and 0x02) == 0x02
        if (StockKinds.isOptionTradeEnabled() && hasOptionPermission) {
            mViewBinding.tvTrade.visibility = View.VISIBLE
            return
        }
        mViewBinding.tvTrade.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The listeners read the stock from the view model at click time, so after onNewIntent
        // they open the new stock.
        mViewBinding.tvStockName.setOnClickListener {
            StockDetailActivity.startActivity(this, viewModel.optionRelatedStock.value)
        }
        mViewBinding.tvStockCode.setOnClickListener {
            StockDetailActivity.startActivity(this, viewModel.optionRelatedStock.value)
        }
        // Runs on every resume because subscribeStream binds the stream only until PAUSE.
        subscribeRealtime()
        updateTradeButtonVisibility()
    }

    private fun subscribeStream(stream: RealtimeStream,frequence:Int) {
        // Errors are logged, and the network dialog appears only when there is no connection.
        // Items with isSuccessed false are dropped, so onNext never sees them. The stream ends on
        // pause and is observed on the main thread because onNext writes to views.
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream,
            frequence
        )
            .filter { arg ->
                if (arg.getError() != null) {
                    Logger.e(
                        TAG, "receive RealtimeStream error:" + arg.getError()
                    )
                    if (!NetworkUtils.isNetworkConnected(this@OptionChainActivity)) {
                        DialogHelper.showMessage(getString(R.string.network_error), false)
                    }
                }
                arg.isSuccessed
            }
            .compose(bindUntilEvent(ActivityEvent.PAUSE))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<RealtimeStream>() {
                // Kept so disposeSubscription can end this stream before subscribeRealtime() starts a new one.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    subscription = d
                }

                override fun onNext(realtimeStream: RealtimeStream) {
                    super.onNext(realtimeStream)
                    // A stream item without single info or quote data leaves the header unchanged.
                    if (realtimeStream.getSingleInfo() != null) {
                        val singleInfo = realtimeStream.getSingleInfo()
                        if (singleInfo != null && singleInfo.getQuote_data() != null) {
                            // The delay tag shows only when the quote level is 0.
                            mViewBinding.tvDelayTag.visibility = if (singleInfo.getQuote_level() == 0) View.VISIBLE else View.GONE
                            mViewBinding.tvStockName.text = StockKinds.getStockName(singleInfo)
                            // A non-empty raw stock name replaces the StockKinds name, shortened
                            // by StringWidthUtils to a limit of 16 with an ellipsis.
                            if(!TextUtils.isEmpty(singleInfo.getStock().getName())){
                                mViewBinding.tvStockName.text = StringWidthUtils.truncateWithEllipsis(singleInfo.getStock().getName(),16,true)
                            }
                            // Publishes the quote to the shared view model for every observer of
                            // optionRelatedQuote.
                            viewModel.optionRelatedQuote.value = singleInfo
                            mViewBinding.tvStockCode.text = "(${StockKinds.getStockCode(singleInfo)})"
                            mViewBinding.tvPrice.text = QuoteFormatter.formatPrice(singleInfo)
                            mViewBinding.tvPrice.setTextColor(QuoteFormatter.getChangeColor(singleInfo))
                            mViewBinding.tvChange.text = QuoteFormatter.formatChange(singleInfo)
                            mViewBinding.tvChange.setTextColor(QuoteFormatter.getChangeColor(singleInfo))
                            mViewBinding.tvChangeRatio.text = QuoteFormatter.formatChangeRatio(singleInfo)
                            mViewBinding.tvChangeRatio.setTextColor(QuoteFormatter.getChangeRatioColor(singleInfo))
                        }
                    }
                }
            })
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent see the new extras. An intent without a stock is
        // ignored.
        setIntent(intent)
        val stock =
            intent?.getParcelableExtra<Stock>("key_stock") ?: return
        // fromTrade is updated even when the stock stays the same, but only a newly created
        // fragment receives it.
        fromTrade = intent.getIntExtra("from_trade", 0)
        val currentStock = viewModel.optionRelatedStock.value
        // The same id keeps the current fragment. Otherwise the old quote is cleared first, so it
        // is never paired with the new stock, and then the stock and the fragment are replaced.
        // commitAllowingStateLoss avoids the exception a plain commit throws after the activity
        // state has been saved.
        if (currentStock?.id != stock.id) {
            viewModel.optionRelatedQuote.value = null
            viewModel.optionRelatedStock.value = stock
            val optionChainFragment = OptionChainContainerFragment.newInstance(true, fromTrade)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_view, optionChainFragment)
                .commitAllowingStateLoss()
            fragment = optionChainFragment
        }
    }
    private fun subscribeRealtime() {
        // With no stock or an empty id nothing new is subscribed, and any earlier stream is left
        // as it is.
        val stock = viewModel.optionRelatedStock.value ?: return
        if (TextUtils.isEmpty(stock.id)) {
            return
        }
        // Ends any open stream first, so two streams never update the header at once.
        disposeSubscription()
        val level = SingleManager.getUserInfo().getQuotePermission(stock.market)
        // Level 2 or higher builds the stream with 3 for Hong Kong stocks and 2 otherwise, and
        // uses the resend frequency. Levels 0 and 1 turn subscribing off and use the delay
        // frequency or 0. Any other level subscribes to nothing.
        if (level >= 2) {
            val realtimeStream = QuoteManager.buildRealtimeStream(
                stock,
                1,
                if (stock.isHKStock) 3 else 2
            )
            subscribeStream(realtimeStream, GlobalSettingManager.getInstance().getQuotesResendFreq())
        } else {
            val realtimeStream = QuoteManager.buildRealtimeStream(
                stock,
                1,
                level
            )
            when(level) {
                0 -> {
                    realtimeStream.setSubscribeEnable(false)
                    subscribeStream(realtimeStream, GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq())
                }
                1 -> {
                    realtimeStream.setSubscribeEnable(false)
                    subscribeStream(realtimeStream, 0)
                }
            }
        }
    }

    private fun disposeSubscription() {
        // Set to null after disposal, so the next call sees no open stream.
        if (subscription != null && !subscription!!.isDisposed) {
            subscription?.dispose()
            subscription = null
        }
    }
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // Only ACTION_DOWN is checked, and the event still goes on to super, so the views
            // under the finger receive it too.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val xPosition = ev.x
                val yPosition = ev.y
                // 按下位置落在标题区域内时打开期权搜索
                val inHorizontal = xPosition > contentWidth
                        && xPosition < UiUtil.getScreenWidth(this) - searchEndX
                val inVertical = yPosition > contentHeight
                        && yPosition < contentHeight + chainHeight
                if (inHorizontal && inVertical) {
                    OptionSearchActivity.selectedStock = null
                    OptionSearchActivity.startFrom(this, fromTrade)
                }
            }
        }
        return super.dispatchTouchEvent(ev)

    }
    companion object {

        @JvmStatic
        fun start(
            context: Context,
            stock: Stock,
            clearTop: Boolean = false,
            intFrom: Int? = 0,
        ) {
            // Nothing is started when OptionSearchActivity.checkPermission fails.
            if (!OptionSearchActivity.checkPermission(context)) {
                return
            }
            val intent = Intent(context, OptionChainActivity::class.java).apply {
                // The cast selects the Parcelable overload of putExtra, which matches
                // getParcelableExtra in initBaseView and onNewIntent.
                putExtra("key_stock", stock as Parcelable)
                putExtra("from_trade", intFrom)
                // CLEAR_TOP together with SINGLE_TOP clears the activities above an existing
                // instance and reuses it, so that instance receives onNewIntent instead of being
                // recreated.
                if (clearTop) {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    )
                }
            }
            context.startActivity(intent)
        }


    }
}
