/*
 * Shows a compact quote header (name, code, price, change, an extended-hours price and an intraday
 * trend chart) above the order form that BaseTradeOrderFragment drives. initTabs hands this
 * layout's views to the base class, and initView then calls updateStockViews, which switches
 * between the empty and stock layouts and, for non-crypto stocks, opens a time-sharing stream that
 * feeds the trend view. Each quote the base class delivers goes through updateQuote, which redraws
 * prices and change colours, while changeSide sets the buy/sell tabs from the restriction flag and
 * row. The one field, a stream Disposable, is replaced on every subscribe and disposed in
 * onDestroyView.
 */
package com.fentalor.stock.module.trade

import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentTradeOrderSimpleBinding
import com.fentalor.stock.utils.AnimUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.TrendData
import config.TradeConfig
import trade.order.dialog.marketPrice
import app.util.CommonUtils
import quote.changeAmount
import quote.changeRate
import io.reactivex.rxjava3.disposables.Disposable
import app.settings.GlobalSettingManager
import java.util.Locale

class TradeOrderSimpleFragment :
    BaseTradeOrderFragment<FragmentTradeOrderSimpleBinding>() {
    /**
     * Holds the open trend stream. Only one may feed trendView at a time, so it is disposed before
     * a new one is assigned and again when the view is destroyed.
     */
    private var timeSharingSubscription: Disposable? = null
    private fun subscribeTrend() {
        // A stock with no code has nothing to watch, so no stream is opened and the previous
        // subscription is left as it was.
        if (stock.code.isNullOrEmpty()) {
            return
        }
        val tsView = mViewBinding.layoutStockInfo.trendView
        ViewUtils.setVisible(tsView, true)
        // updateStockViews can run more than once. Disposing first keeps earlier streams from also
        // writing into the same trend view.
        if (timeSharingSubscription != null) {
            timeSharingSubscription!!.dispose()
        }
        val permission = getQuotePermission()
        val id = StockID(stock.market, stock.code)
        // One StockID is watched. The frequency argument is 0 when the permission equals 1, and
        // the global trendFreq setting otherwise.
        timeSharingSubscription =
            QuoteModelHelper.getQuoteManager().beginWatchStream(
                QuoteManager.buildMultipleTimeSharingStream(
                    listOf(id),
                    1,
                    permission
                ),
                if (permission != 1) GlobalSettingManager.getInstance().trendFreq else 0
            ).filter { it.isSuccessed() }
                .filter { it.dataInfos.isNotEmpty() }
                .subscribe(
                    { timeSharingStream ->
                        for (entry in timeSharingStream.dataInfos) {
                            // Each entry in dataInfos replaces the chart data, so if there are
                            // several entries the last one is what stays drawn. Failed or empty
                            // responses are filtered out above, and stream errors reach an empty
                            // handler.
                            val trendData = TrendData.buildInstance(stock, entry.value)
                            mViewBinding.layoutStockInfo.trendView.setData(trendData)
                        }
                    },
                    { }
                )
    }

    private fun updateStockViews() {
        // An empty code shows the empty placeholder instead of the stock info block. The rest of
        // the method still runs.
        if (stock.code.isEmpty()) {
            mViewBinding.layoutEmpty.visibility = View.VISIBLE
            mViewBinding.layoutStockInfo.root.visibility = View.GONE
        } else {
            mViewBinding.layoutEmpty.visibility = View.GONE
            mViewBinding.layoutStockInfo.root.visibility = View.VISIBLE
        }
        // A crypto coin shows its code as its name, hides the code line and the chart, and widens
        // the price field to a fixed 8 ems. updateQuote puts both the price and the change amount
        // into that field.
        if (stock.isCryptosCoin) {
            mViewBinding.layoutStockInfo.tvStockName.text = stock.code
            mViewBinding.layoutStockInfo.tvStockName.minEms = 4
            mViewBinding.layoutStockInfo.tvStockName.maxEms = 4
            val tvStockCode = mViewBinding.layoutStockInfo.tvStockCode
            ViewUtils.setGone(tvStockCode, true)
            val trendView = mViewBinding.layoutStockInfo.trendView
            ViewUtils.setGone(trendView, true)
            mViewBinding.layoutStockInfo.tvPrice.minEms = 8
            mViewBinding.layoutStockInfo.tvPrice.maxEms = 8
        } else {
            mViewBinding.layoutStockInfo.tvStockName.text = stock.name
            val tvStockCode = mViewBinding.layoutStockInfo.tvStockCode
            // For example, code "AAPL" and market "us" give "AAPL.US".
            tvStockCode.text = "${stock.code}.${stock.market.uppercase(Locale.getDefault())}"
        }
        val ivSearch = mViewBinding.ivSearch
        // The icon is hidden only when a config exists and is explicitly restricted. A null
        // tradeConfig leaves it visible.
        ViewUtils.setVisibleIf(ivSearch, tradeConfig?.isRestricted != true)
        val tvDelay = mViewBinding.layoutStockInfo.tvDelay
        ViewUtils.setVisibleIf(
            tvDelay,
            getQuotePermission() != 0 || stock.isUSStockOpt || isGreyMarket()
        )
        val ivRefresh = mViewBinding.layoutStockInfo.ivRefresh
        ViewUtils.setVisibleIf(
            ivRefresh,
            getQuotePermission() != 1 || stock.isUSStockOpt || isGreyMarket()
        )
        // Crypto coins never subscribe, which matches their trend view being hidden above.
        if (!stock.isCryptosCoin) {
            subscribeTrend()
        }

        // The same restricted test as for the search icon: the stock selector is disabled only
        // when the config is explicitly restricted.
        val isRestricted = tradeConfig?.isRestricted == true
        mViewBinding.layoutStockSelect.isEnabled = !isRestricted
    }

    override fun updateQuote(quoteInfo: QuoteInfo?, snapRequest: Boolean) {
        // The base class handles the quote first, even a null one. This method only adds view
        // updates for a non-null quote.
        super.updateQuote(quoteInfo, snapRequest)
        if (quoteInfo == null) return
        if (stock.isCryptosCoin) {
            mViewBinding.layoutStockInfo.tvStockName.text = stock.code
        } else {
            mViewBinding.layoutStockInfo.tvStockName.text = stock.name
        }

        // For grey-market stocks this hides tvDelay and ivRefresh on every quote, overriding the
        // visibility chosen in updateStockViews.
        if (isGreyMarket()) {
            ViewUtils.setGone(mViewBinding.layoutStockInfo.tvDelay, true)
            ViewUtils.setGone(mViewBinding.layoutStockInfo.ivRefresh, true)
        }
        // The extended-hours row is shown only during simple-quote extended hours. Its label
        // depends on whether it is the pre-market session or the after-hours session.
        if (quoteInfo.isSimpleQuoteHours) {
            val close = marketPrice(quoteInfo) ?: 0.0
            val updown = quoteInfo.changeAmount ?: 0.0
            val percent = quoteInfo.changeRate ?: 0.0
            if (quoteInfo.isSimpleQuotePreHours) {
                mViewBinding.layoutStockInfo.tvExtendedSession.setText(R.string.before_plate)
            } else {
                mViewBinding.layoutStockInfo.tvExtendedSession.setText(R.string.after_plate)
            }
            mViewBinding.layoutStockInfo.layoutExtendedHours.setVisibility(View.VISIBLE)
            // The plus sign depends on the change amount, not the rate, and is added only when the
            // amount is above zero. An amount of 0.0 gets no sign.
            val upDown =
                if (updown > 0) {
                    "+" + CommonUtils.formatFixed(2, percent) + "%"
                } else {
                    CommonUtils.formatFixed(2, percent) + "%"
                }
            mViewBinding.layoutStockInfo.tvExtendedPrice.setTextColor(YxUtils.getChangeColorRes(updown))
            mViewBinding.layoutStockInfo.tvExtendedChange.setTextColor(YxUtils.getChangeColorRes(updown))
            mViewBinding.layoutStockInfo.tvExtendedPrice.setText(CommonUtils.formatFixed(3, close))
            mViewBinding.layoutStockInfo.tvExtendedChange.setText(upDown)
        } else {
            mViewBinding.layoutStockInfo.layoutExtendedHours.setVisibility(View.GONE)
        }

        // The main price uses the same quote values. Missing values fall back to 0.0, so a missing
        // change amount is coloured as no change.
        val close = marketPrice(quoteInfo) ?: 0.0
        val updown = quoteInfo.changeAmount ?: 0.0
        val percent = quoteInfo.changeRate ?: 0.0
        mViewBinding.layoutStockInfo.tvPrice.setTextColor(YxUtils.getChangeColorRes(updown))
        mViewBinding.layoutStockInfo.tvChangeRate.setTextColor(YxUtils.getChangeColorRes(updown))
        val upDownstr =
            if (updown > 0) "+" + CommonUtils.formatFixed(2, percent) + "%" else CommonUtils.formatFixed(
                2,
                percent
            ) + "%"

        mViewBinding.layoutStockInfo.tvPrice.text =
            if (stock.isCryptosCoin) {
                // For crypto, the price and the change amount are joined by two spaces, each with
                // 3 decimals. For example, price 101.5 and change 1.25 pass formatFixed(3, …) and
                // are shown together in one field.
                String.format("%s  %s", CommonUtils.formatFixed(3, close), CommonUtils.formatFixed(3, updown))
            } else {
                CommonUtils.formatFixed(3, close)
            }
        mViewBinding.layoutStockInfo.tvChangeRate.text = upDownstr
    }

    override fun initBaseView(mRoot: View?) {
        super.initBaseView(mRoot)
        // Crypto stocks pick a new symbol from the crypto search popup, and other stocks open the
        // regular symbol search.
        mViewBinding.layoutStockSelect.setOnClickListener {
            if (stock.isCryptosCoin) showCryptosSearchPopup(mViewBinding.root) else openSymbolSearch()
        }
        mViewBinding.layoutStockInfo.ivRefresh.setOnClickListener { view ->
            requireTradeOrderApi().reset()
            requireTradeOrderApi().requestQuote(stock, true)
            AnimUtils.rotate(view, 0f, 360f, 500, 30)
        }
        // "B" and "S" are the side codes that changeSide compares against.
        mViewBinding.tvBuy.setOnClickListener { v -> changeSide("B") }
        mViewBinding.tvSell.setOnClickListener { v -> changeSide("S") }
    }

    override fun changeSide(entrustSide: String) {
        super.changeSide(entrustSide)
        // Under a restricted config, both tabs are deselected and disabled whatever the row.
        if (tradeConfig?.isRestricted == true) {
            mViewBinding.tvBuy.isSelected = false
            mViewBinding.tvSell.isSelected = false
            mViewBinding.tvBuy.isEnabled = false
            mViewBinding.tvSell.isEnabled = false
            val tvBuy = mViewBinding.tvBuy
            ViewUtils.setVisibleIf(tvBuy, entrustSide == "S")
            val tvSell = mViewBinding.tvSell
            ViewUtils.setVisibleIf(tvSell, entrustSide == "B")
        } else {
            // Rows 1 and 2 lock both tabs the same way. Row 0 selects the tab that matches
            // entrustSide and enables both. Any other row value leaves the tabs unchanged.
            when (row) {
                1, 2 -> {
                    mViewBinding.tvBuy.isSelected = false
                    mViewBinding.tvSell.isSelected = false
                    mViewBinding.tvBuy.isEnabled = false
                    mViewBinding.tvSell.isEnabled = false
                    val tvBuy = mViewBinding.tvBuy
                    ViewUtils.setVisibleIf(tvBuy, row == 2)
                    val tvSell = mViewBinding.tvSell
                    ViewUtils.setVisibleIf(tvSell, row == 1)
                }

                0 -> {
                    mViewBinding.tvBuy.isSelected = entrustSide == "B"
                    mViewBinding.tvSell.isSelected = entrustSide == "S"
                    mViewBinding.tvBuy.isEnabled = true
                    mViewBinding.tvSell.isEnabled = true
                    val tvBuy = mViewBinding.tvBuy
                    ViewUtils.setEnabledIf(tvBuy, true)
                    val tvSell = mViewBinding.tvSell
                    ViewUtils.setEnabledIf(tvSell, true)
                }
            }
        }

        // binding is the order-form layout that initTabs assigns.
        val btBuy = binding.btBuy
        ViewUtils.setVisibleIf(btBuy, entrustSide == "S")
        val btSell = binding.btSell
        ViewUtils.setVisibleIf(btSell, entrustSide == "B")
    }

    override fun initTabs() {
        // These assignments fill base-class properties from this layout's binding, including the
        // binding that changeSide reads.
        binding = mViewBinding.layoutTradeOrder
        viewPager = mViewBinding.viewPager
        tabLayout = mViewBinding.tabLayout
        appBar = mViewBinding.appBar
        scrollView = mViewBinding.layoutScroll
        collapsingToolbar = mViewBinding.toolbarLayout
    }

    override fun initView() {
        super.initView()
        // The stock views are set up after the base init, so the first call to subscribeTrend
        // happens here.
        updateStockViews()
    }

    override fun onDestroyView() {
        // The stream is disposed before super tears down the views, so no late trend data reaches
        // a destroyed trendView.
        timeSharingSubscription?.dispose()
        timeSharingSubscription = null
        super.onDestroyView()
    }

    override fun showEmpty() {
        // Stopping the spin is all this override does. It ends the rotation that a refresh click
        // started.
        AnimUtils.stopRotate(mViewBinding.layoutStockInfo.ivRefresh)
    }

    /**
     * Every instance should be built here. BaseTradeOrderFragment.create receives the stock, trade
     * type and config together with the new fragment.
     */
    companion object Factory {
        fun create(
            stock: Stock, tradeType: Int, tradeConfig: TradeConfig?
        ): TradeOrderSimpleFragment {
            return BaseTradeOrderFragment.create(
                stock,
                tradeType,
                tradeConfig,
                TradeOrderSimpleFragment()
            )
        }
    }
}
