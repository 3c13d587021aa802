/*
 * Shows an option's analysis page, with profit and loss charts for the buy and sell directions and
 * a server-backed option price calculator. The ViewModel is shared with an enclosing
 * StockDetailFragment and supplies the stock and its optionInfo, while quoteInfo pushed through
 * updateQuote feeds the calculator. Each calculator input runs refreshCalculator, which asks the
 * server for a theoretical price and Greeks; those inputs are the underlying price from a realtime
 * stream, implied volatility, rate and the chosen date. The charts load both directions once, on
 * first visibility. After that they reload one direction whenever its price type or overlay choice
 * changes, and those choices are kept in view tags. updateQuote must run before the view is
 * created, or the calculator is never wired up.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.finance.QuoteFormatter
import app.quote.dialog.CommonDialog
import app.setting.FeatureSwitch
import app.util.CommonUtils
import app.util.DateUtil

import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionAnalyzeBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.view.option.OptionPopupWindow
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.setOnClick
import com.fentalor.stock.views.LimitDatePickView
import com.trello.rxlifecycle4.android.FragmentEvent
import com.yx.basic.base.BaseBindModelFragment
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.option.OptionAnalyzeHttpLoader
import com.yx.basic.model.http.api.option.request.OptionProfitLossRequest
import com.yx.basic.model.http.api.option.response.OptionCalculatorResp
import com.yx.basic.model.http.api.option.response.OptionProfitLossResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo

import app.net.StockBaseObserver

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import trade.order.dialog.DoubleFormatter
import trade.order.dialog.OrderDialogs
import trade.order.dialog.TimeFormatUtils
import trade.order.dialog.getCurrentPrice
import trade.order.dialog.getExpDateLong

import feature.FeatureKey

import io.reactivex.rxjava3.disposables.Disposable

class OptionAnalyzeFragment : BaseBindModelFragment<FragmentOptionAnalyzeBinding, StockDetailViewModel>() {

    /**
     * Loader for the profit and loss queries, used by both the first two-direction load and the
     * later single-direction reloads.
     */
    private val analyzeLoader: OptionAnalyzeHttpLoader = OptionAnalyzeHttpLoader()
    /**
     * A single request object reused by every profit and loss query, so each query overwrites the
     * fields the one before it set on the same instance.
     */
    private val profitLossRequest: OptionProfitLossRequest = OptionProfitLossRequest()
    /**
     * Loader for calculator requests, created on first use so that a page without a quote never
     * builds it.
     */
    private val calcLoader: OptionAnalyzeHttpLoader by lazy { OptionAnalyzeHttpLoader() }
    /**
     * Popup built on first use and then reused for all four selector anchors.
     */
    private var popupWindow: OptionPopupWindow? = null
    /**
     * Set before the first load starts, so the initial profit and loss load runs at most once per
     * fragment, even if it fails or is skipped.
     */
    private var profitLossLoaded = false
    /**
     * Handle on the in-flight calculator request, so a new request can dispose the old one before
     * its reply overwrites newer results.
     */
    private var calcDisposable: Disposable? = null
    /**
     * Handle on the current realtime subscription for the underlying, disposed before each
     * resubscribe so that refreshes do not stack listeners.
     */
    private var streamDisposable: Disposable? = null
    /**
     * Quote for the option itself, read by the calculator for the strike, the expiry, the flags,
     * the rate, the implied volatility and the underlying stock.
     */
    private var quoteInfo: QuoteInfo? = null

    /**
     * 更新 quote 里面数据
     */
    fun updateQuote(quote: QuoteInfo?) {
        // Only stores the quote. The calculator reads it in initBaseView, so a quote that arrives
        // after the view exists is used by later refreshes but does not set the calculator up.
        this.quoteInfo = quote
    }

    /**
     * Walks up the parent fragments to the nearest StockDetailFragment and scopes the ViewModel to
     * it, so both share one stock. With no such ancestor the ViewModel is scoped to this fragment.
     */
    override fun initViewModel(): StockDetailViewModel {
        // 期权模块的 ViewModel 和股票详情共享
        var parent = parentFragment
        while (parent != null) {
            if (parent is StockDetailFragment) break
            parent = parent.parentFragment
        }
        val owner: Fragment = parent ?: this
        return ViewModelProvider(owner).get(StockDetailViewModel::class.java)
    }

    /**
     * Wires all four selectors to the shared popup and hides the chart and calculator sections
     * according to feature switches. The calculator is set up only when a quote is already
     * present.
     */
    override fun initBaseView(view: View) {
        super.initBaseView(view)
        mViewBinding = FragmentOptionAnalyzeBinding.bind(view)
        mViewBinding.tvBuyPriceType.setOnClickListener { showPopup(it) }
        mViewBinding.tvBuyOverlay.setOnClickListener { showPopup(it) }
        mViewBinding.tvSellPriceType.setOnClickListener { showPopup(it) }
        mViewBinding.tvSellOverlay.setOnClickListener { showPopup(it) }
        mViewBinding.buyChartLayout.setEmptyText(R.string.option_chart_no_data)
        mViewBinding.sellChartLayout.setEmptyText(R.string.option_chart_no_data)
        // loadProfitLoss checks this visibility, so switching the chart feature off here also
        // suppresses the network load.
        mViewBinding.layoutLossProfit.visibility = if (FeatureSwitch.allFeaturesEnabled(FeatureKey.OPTION_PRICE_CHART)) View.VISIBLE else View.GONE
        // 计算器或盈亏图任一可用时显示底部说明
        mViewBinding.tvBottomDesc.visibility = if (FeatureSwitch.anyFeatureEnabled(FeatureKey.OPTION_PRICE_CALCULATOR, FeatureKey.OPTION_PRICE_CHART)) View.VISIBLE else View.GONE
        // Without a quote there is nothing to calculate, so the calculator listeners and the
        // stream are not set up.
        if (quoteInfo != null) {
            initCalculator()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The option name treats call_put_flag 1 as a call; any other value, or a missing
        // optionInfo, shows the put label.
        val optionInfo = mViewModel.stock.optionInfo
        val name = if (optionInfo != null && optionInfo.call_put_flag == 1) {
            ResourceUtils.getString(R.string.call_option_1)
        } else {
            ResourceUtils.getString(R.string.put_option_1)
        }
        mViewBinding.tvBuyOptionName.text = name
        mViewBinding.tvSellOptionName.text = name

        // 每份期权对应标的股数
        optionInfo?.let { info ->
            val hint = ResourceUtils.getFormattedString(R.string.option_unit_stock, info.multiplier)
            mViewBinding.tvBuyOptionUnit.text = hint
            mViewBinding.tvSellOptionUnit.text = hint
        }
        // The overlay tags are still unset here, so these four hints show the no-overlay wording
        // for each direction.
        mViewBinding.tvBuyAdvantageTip.text = getLeftHint(0)
        mViewBinding.tvBuyDeficiencyTip.text = getRightHint(0)
        mViewBinding.tvSellAdvantageTip.text = getLeftHint(1)
        mViewBinding.tvSellDeficiencyTip.text = getRightHint(1)
    }

    /**
     * Loads the charts lazily on first visibility instead of at view creation.
     */
    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // 首次可见时才加载盈亏数据
        if (isVisible && !profitLossLoaded) {
            // Set before the load, so losing visibility and getting it back never triggers a
            // second initial request.
            profitLossLoaded = true
            loadProfitLoss()
        }
    }

    /**
     * 初始化期权价格计算器
     */
    private fun initCalculator() {
        // The calculator stays wired even when hidden; refreshCalculator then returns early, so no
        // request is sent.
        val visible = FeatureSwitch.allFeaturesEnabled(FeatureKey.OPTION_PRICE_CALCULATOR)
        mViewBinding.layoutCalculator.root.visibility = if (visible) View.VISIBLE else View.GONE

        // 默认选中起始日期
        setExpiryDate(DateUtil.formatDateWithPattern(getStartDate(), "yyyy/MM/dd"))
        // These three loads fill the inputs from the quote. Each setter refreshes the calculator,
        // which clears the results until all inputs parse.
        loadImpliedVolatility()
        loadRiskFreeRate()
        subscribeStream()

        // 打开计算器说明网页
        mViewBinding.layoutCalculator.calculatorLinkTv.setOnClick {
            CommonWebViewActivity.startWithTitleAndUrl(
                requireContext(),
                "",
                ApiUrls.getWebUrl("/webapp/market/generator.html?key=OptionPriceCalculator&intel_source=1"),
            )
        }

        mViewBinding.layoutCalculator.dateTv.setOnClick {
            // If the expiry cannot be parsed there is no upper bound, so the picker is not shown
            // at all.
            val expiry = getExpiryDate() ?: return@setOnClick
            showDatePicker(
                currentText = it.text.toString(),
                minDate = getStartDate(),
                maxDate = expiry,
            ) { selected -> setExpiryDate(selected) }
        }
        // Resets the selected date to the start date, the same default used at setup.
        mViewBinding.layoutCalculator.todayTv.setOnClick {
            setExpiryDate(DateUtil.formatDateWithPattern(getStartDate(), "yyyy/MM/dd"))
        }

        // Each input runs refreshCalculator on every edit, including programmatic setText from the
        // loaders and from the stream.
        mViewBinding.layoutCalculator.priceInputEt.filters = OrderDialogs.createPriceInputFilters()
        mViewBinding.layoutCalculator.priceInputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshCalculator()
            }
        })

        // Resubscribes to the underlying's stream; its first snapshot then overwrites whatever
        // price the user typed.
        mViewBinding.layoutCalculator.priceRefreshTv.setOnClick { subscribeStream() }

        // The volatility and rate inputs use filters built with the argument 2, unlike the price
        // input.
        mViewBinding.layoutCalculator.ivInputEt.filters = OrderDialogs.createPriceInputFilters(2)
        mViewBinding.layoutCalculator.ivInputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshCalculator()
            }
        })
        // Reloads implied volatility from the stored quote rather than from the network.
        mViewBinding.layoutCalculator.ivRefreshTv.setOnClick {
            loadImpliedVolatility()
        }

        mViewBinding.layoutCalculator.rateInputEt.filters = OrderDialogs.createPriceInputFilters(2)
        mViewBinding.layoutCalculator.rateInputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshCalculator()
            }
        })
        // Reloads the rate from the stored quote rather than from the network.
        mViewBinding.layoutCalculator.rateRefreshTv.setOnClick {
            loadRiskFreeRate()
        }
    }

    /**
     * 用标的最新价填入价格输入框
     */
    private fun updateCurrentPrice(info: QuoteInfo) {
        // An invalid price leaves the user's text in place. The calculator is still refreshed so
        // the results match whatever the input holds.
        val price = info.getCurrentPrice()
        if (!DoubleFormatter.isInvalid(price)) {
            // setText already fires the TextWatcher's refresh; the explicit call below covers the
            // case where the price was invalid and no text changed.
            mViewBinding.layoutCalculator.priceInputEt.setText(DoubleFormatter.format(price, info.price_base))
            // Clearing focus after the programmatic fill means the field is not left looking as if
            // the user is editing it.
            mViewBinding.layoutCalculator.priceInputEt.clearFocus()
        }
        refreshCalculator()
    }

    /** 无风险利率，页面显示为百分数 */
    private fun loadRiskFreeRate() {
        // Converts a fraction to a percentage string with two decimals, e.g. 0.0525 × 100 = 5.25,
        // rounded half-up. An invalid or missing rate leaves the input unchanged.
        val rate = quoteInfo?.quote_data?.optionData?.riskFreeInterestRate
        if (!DoubleFormatter.isInvalid(rate)) {
            val percent = BigDecimal.valueOf(rate!!).multiply(BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP).toPlainString()
            setInterestRate(percent)
        }
    }

    private fun loadImpliedVolatility() {
        // Fills the volatility input with two fixed decimals; a null value leaves the field as it
        // is.
        val volatility = quoteInfo?.quote_data?.optionData?.implied_volatility
        if (volatility != null) {
            setImpliedVolatility(CommonUtils.formatFixed(2, volatility))
        }
    }

    /** 订阅标的实时行情以更新价格 */
    private fun subscribeStream() {
        // Needs the underlying stock; without it there is no stream to watch and the price input
        // stays as it is.
        val stock = quoteInfo?.quote_data?.relativeStockData?.stock ?: return
        // Drops any earlier subscription first, so a refresh replaces the listener instead of
        // adding a second one.
        streamDisposable?.takeIf { !it.isDisposed }?.dispose()
        val stream = QuoteManager.buildRealtimeStream(
            stock,
            1,
            SingleManager.getUserInfo().getQuotePermission(stock.market),
        )
        // watched, not asked once: its snapshot, then one each time the feed pushes the underlying
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream)
            .filter { it.isDataSource && it.isSuccessed }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .doOnSubscribe {
                // Stored so that the next subscribeStream call can dispose this subscription.
                streamDisposable = it
            }
            .subscribe {
                // Each successful push that carries a quote refills the price input and
                // recalculates.
                it.singleInfo?.let { info -> updateCurrentPrice(info) }
            }
    }

    /** 同时加载买入和卖出两种交易方向的盈亏数据 */
    private fun loadProfitLoss() {
        // When the chart section is hidden by its feature switch no request is made and the charts
        // keep their initial state.
        if (mViewBinding.layoutLossProfit.visibility != View.VISIBLE) {
            return
        }
        // First load asks for both directions in one request: tradingType 0 for buy and 1 for
        // sell, both with priceType 0 and no overlay, matching the popups' default selections.
        val buyBean = OptionProfitLossRequest.RequestBean().apply {
            market = mViewModel.stock.market
            code = mViewModel.stock.code
            priceType = 0
            tradingType = 0
            overlayStock = false
        }
        val sellBean = OptionProfitLossRequest.RequestBean().apply {
            market = mViewModel.stock.market
            code = mViewModel.stock.code
            priceType = 0
            tradingType = 1
            overlayStock = false
        }
        profitLossRequest.requestBeans = listOf(buyBean, sellBean)
        analyzeLoader.queryOptionProfitLoss(profitLossRequest)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(object : StockBaseObserver<BaseResponse<OptionProfitLossResponse>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // One failure empties both charts, because both directions came from the same
                    // request.
                    mViewBinding.buyChartLayout.showEmpty()
                    mViewBinding.sellChartLayout.showEmpty()
                }

                override fun onNext(t: BaseResponse<OptionProfitLossResponse>) {
                    super.onNext(t)
                    val resp = t.data
                    // A missing or empty list empties both charts; otherwise both show content and
                    // applyProfitLossResponse routes each entry to its chart.
                    if (resp?.list.isNullOrEmpty()) {
                        mViewBinding.buyChartLayout.showEmpty()
                        mViewBinding.sellChartLayout.showEmpty()
                        return
                    }
                    mViewBinding.buyChartLayout.showContent()
                    mViewBinding.sellChartLayout.showContent()
                    t.data?.let { applyProfitLossResponse(it) }
                }
            })
    }

    /**
     * Reloads one direction after a popup change. It sets requestBean on the shared request object
     * and leaves requestBeans as loadProfitLoss set it.
     */
    private fun queryProfitLoss(priceType: Int, tradingType: Int, markerFive: Boolean) {
        profitLossRequest.requestBean = OptionProfitLossRequest.RequestBean().apply {
            market = mViewModel.stock.market
            code = mViewModel.stock.code
            this.priceType = priceType
            this.tradingType = tradingType
            overlayStock = markerFive
        }
        analyzeLoader.queryOptionProfitLoss(profitLossRequest)
            .compose(bindToLifecycle())
            .subscribe(object : StockBaseObserver<BaseResponse<OptionProfitLossResponse>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only the chart of the queried direction changes on failure or on an empty
                    // result; the other chart keeps its data.
                    if (tradingType == 0) {
                        mViewBinding.buyChartLayout.showEmpty()
                    } else {
                        mViewBinding.sellChartLayout.showEmpty()
                    }
                }

                override fun onNext(t: BaseResponse<OptionProfitLossResponse>) {
                    super.onNext(t)
                    val resp = t.data
                    if (resp?.list.isNullOrEmpty()) {
                        if (tradingType == 0) {
                            mViewBinding.buyChartLayout.showEmpty()
                        } else {
                            mViewBinding.sellChartLayout.showEmpty()
                        }
                    } else {
                        if (tradingType == 0) {
                            mViewBinding.buyChartLayout.showContent()
                        } else {
                            mViewBinding.sellChartLayout.showContent()
                        }
                        t.data?.let { applyProfitLossResponse(it) }
                    }
                }
            })
    }

    /**
     * Routes each entry by its own tradingType: 0 goes to the buy chart and any other value to the
     * sell chart. A null list does nothing.
     */
    private fun applyProfitLossResponse(resp: OptionProfitLossResponse) {
        for (bean in resp.list ?: return) {
            if (bean.tradingType == 0) {
                mViewBinding.buyAnalyzeView.setData(bean, mViewModel.stock.optionInfo?.call_put_flag)
            } else {
                mViewBinding.sellAnalyzeView.setData(bean, mViewModel.stock.optionInfo?.call_put_flag)
            }
        }
    }

    /**
     * Fills the shared popup for the tapped anchor. The callback is replaced on every call so the
     * selection goes to this anchor and not to the previous one.
     */
    private fun showPopup(view: View) {
        if (popupWindow == null) {
            popupWindow = OptionPopupWindow(mActivity)
        }
        popupWindow?.setCallback { position, text -> onPopupSelected(view, position, text) }
        val id = view.id
        var selected = 0
        // Overlay choices use position 0 for no overlay and 1 for overlay. The position is read
        // back from the anchor's Boolean tag, which is missing until the first selection, so 0 is
        // the default.
        if (id == mViewBinding.tvBuyOverlay.id) {
            val isCall = mViewModel.stock.optionInfo?.call_put_flag == 1
            popupWindow?.setData(
                listOf(
                    ResourceUtils.getString(R.string.no_overlay_stock),
                    if (isCall) {
                        ResourceUtils.getString(R.string.sell_overlay_stock)
                    } else {
                        ResourceUtils.getString(R.string.buy_overlay_stock)
                    },
                ),
            )
            val overlay = mViewBinding.tvBuyOverlay.tag as? Boolean
            if (overlay != null) {
                selected = if (overlay) 1 else 0
            }
            popupWindow?.setSelectPosition(selected)
            popupWindow?.setListType(1)
        } else if (id == mViewBinding.tvSellOverlay.id) {
            val isCall = mViewModel.stock.optionInfo?.call_put_flag == 1
            popupWindow?.setData(
                listOf(
                    ResourceUtils.getString(R.string.no_overlay_stock),
                    if (isCall) {
                        ResourceUtils.getString(R.string.buy_overlay_stock)
                    } else {
                        ResourceUtils.getString(R.string.sell_overlay_stock)
                    },
                ),
            )
            val overlay = mViewBinding.tvSellOverlay.tag as? Boolean
            if (overlay != null) {
                selected = if (overlay) 1 else 0
            }
            popupWindow?.setSelectPosition(selected)
            popupWindow?.setListType(1)
        } else {
            // Price-type anchors offer four entries, and the position is stored as the anchor's
            // Int tag and sent as priceType. An unset tag selects position 0.
            popupWindow?.setData(
                listOf(
                    ResourceUtils.getString(R.string.present_price),
                    ResourceUtils.getString(R.string.stall_buy_price),
                    ResourceUtils.getString(R.string.stall_sell_price),
                    ResourceUtils.getString(R.string.middle_price),
                ),
            )
            popupWindow?.setListType(0)
            if (view.id == mViewBinding.tvBuyPriceType.id) {
                popupWindow?.setSelectPosition(mViewBinding.tvBuyPriceType.tag as? Int ?: selected)
            } else {
                popupWindow?.setSelectPosition(mViewBinding.tvSellPriceType.tag as? Int ?: selected)
            }
        }
        popupWindow?.showAsDropDown(view)
    }

    /**
     * 弹窗选中后更新对应的价格类型或叠加持股状态，并重新查询该方向的盈亏
     */
    private fun onPopupSelected(anchor: View, position: Int, text: String?) {
        // tradingType starts at 1 (sell), and the final else covers tvSellOverlay and any other
        // anchor. Only the two buy branches switch it to 0.
        val id = anchor.id
        var priceType = position
        var tradingType = 1
        var overlay = false
        if (id == mViewBinding.tvBuyPriceType.id) {
            // The tag is written before the hints are rebuilt because the hint getters read the
            // overlay tags; reversing the order would show the wording for the previous overlay
            // state.
            mViewBinding.tvBuyPriceType.tag = position
            overlay = mViewBinding.tvBuyOverlay.tag as? Boolean ?: false
            mViewBinding.tvBuyAdvantageTip.text = getLeftHint(0)
            mViewBinding.tvBuyDeficiencyTip.text = getRightHint(0)
            tradingType = 0
        } else if (id == mViewBinding.tvBuyOverlay.id) {
            // For an overlay change the price type comes from the stored tag, defaulting to 0. The
            // popup position then becomes the overlay flag, where 1 means overlay.
            priceType = mViewBinding.tvBuyPriceType.tag as? Int ?: 0
            overlay = position == 1
            mViewBinding.tvBuyOverlay.tag = overlay
            mViewBinding.tvBuyAdvantageTip.text = getLeftHint(0)
            mViewBinding.tvBuyDeficiencyTip.text = getRightHint(0)
            tradingType = 0
        } else if (id == mViewBinding.tvSellPriceType.id) {
            mViewBinding.tvSellPriceType.tag = position
            overlay = mViewBinding.tvSellOverlay.tag as? Boolean ?: false
            mViewBinding.tvSellAdvantageTip.text = getLeftHint(1)
            mViewBinding.tvSellDeficiencyTip.text = getRightHint(1)
        } else {
            priceType = mViewBinding.tvSellPriceType.tag as? Int ?: 0
            overlay = position == 1
            mViewBinding.tvSellOverlay.tag = overlay
            mViewBinding.tvSellAdvantageTip.text = getLeftHint(1)
            mViewBinding.tvSellDeficiencyTip.text = getRightHint(1)
        }
        (anchor as? TextView)?.text = text
        queryProfitLoss(priceType, tradingType, overlay)
    }

    /** 优势提示：按看涨/看跌、买入/卖出及是否叠加持股选择文案 */
    private fun getLeftHint(tradingType: Int): String {
        val callPutFlag = mViewModel.stock.optionInfo?.call_put_flag
        return if (callPutFlag == null || callPutFlag != 1) {
            if (tradingType == 0) {
                if ((mViewBinding.tvBuyOverlay.tag as? Boolean) == true) {
                    ResourceUtils.getString(R.string.put_buy_overlay_advantage_tip)
                } else {
                    ResourceUtils.getString(R.string.put_buy_no_advantage_tip)
                }
            } else {
                if ((mViewBinding.tvSellOverlay.tag as? Boolean) == true) {
                    ResourceUtils.getString(R.string.put_sell_overlay_advantage_tip)
                } else {
                    ResourceUtils.getString(R.string.put_sell_no_advantage_tip)
                }
            }
        } else {
            if (tradingType == 0) {
                if ((mViewBinding.tvBuyOverlay.tag as? Boolean) == true) {
                    ResourceUtils.getString(R.string.call_buy_overlay_advantage_tip)
                } else {
                    ResourceUtils.getString(R.string.call_buy_no_advantage_tip)
                }
            } else {
                if ((mViewBinding.tvSellOverlay.tag as? Boolean) == true) {
                    ResourceUtils.getString(R.string.call_sell_overlay_advantage_tip)
                } else {
                    ResourceUtils.getString(R.string.call_sell_no_advantage_tip)
                }
            }
        }
    }

    /** 劣势提示：按看涨/看跌、买入/卖出及是否叠加持股选择文案 */
    private fun getRightHint(tradingType: Int): String {
        val callPutFlag = mViewModel.stock.optionInfo?.call_put_flag
        return if (callPutFlag == null || callPutFlag != 1) {
            if (tradingType == 0) {
                if ((mViewBinding.tvBuyOverlay.tag as? Boolean) == true) {
                    ResourceUtils.getString(R.string.put_buy_overlay_deficiency_tip)
                } else {
                    ResourceUtils.getString(R.string.put_buy_no_deficiency_tip)
                }
            } else {
                if ((mViewBinding.tvSellOverlay.tag as? Boolean) == true) {
                    ResourceUtils.getString(R.string.put_sell_overlay_deficiency_tip)
                } else {
                    ResourceUtils.getString(R.string.put_sell_no_deficiency_tip)
                }
            }
        } else {
            if (tradingType == 0) {
                if ((mViewBinding.tvBuyOverlay.tag as? Boolean) == true) {
                    ResourceUtils.getString(R.string.call_buy_overlay_deficiency_tip)
                } else {
                    ResourceUtils.getString(R.string.call_buy_no_deficiency_tip)
                }
            } else {
                if ((mViewBinding.tvSellOverlay.tag as? Boolean) == true) {
                    ResourceUtils.getString(R.string.call_sell_overlay_deficiency_tip)
                } else {
                    ResourceUtils.getString(R.string.call_sell_no_deficiency_tip)
                }
            }
        }
    }

    /**
     * Reads the first eight characters of the option's expDate as yyyyMMdd. A null expDate goes
     * through as null, and the parser's handling of null decides the result.
     */
    private fun getExpiryDate(): Date? {
        val expDate = quoteInfo?.stock?.optionInfo?.expDate
            ?.toString()
            ?.substring(0, 8)
        return DateUtil.parseDate(expDate, "yyyyMMdd")
    }

    /**
     * Parses the first eight characters of getExpDateLong() as yyyyMMdd and falls back to the
     * current time when that yields no date. The result is the default selection and the picker's
     * lower bound.
     */
    private fun getStartDate(): Date {
        val expiry = quoteInfo?.getExpDateLong()
            ?.toString()
            ?.substring(0, 8)
        return DateUtil.parseDate(expiry, "yyyyMMdd") ?: Calendar.getInstance().time
    }

    /**
     * The text must be set before getDaysToExpiry runs, because that method parses the date back
     * out of this view.
     */
    private fun setExpiryDate(date: String) {
        mViewBinding.layoutCalculator.dateTv.text = date
        val days = getDaysToExpiry()
        val hint = ResourceUtils.getFormattedString(R.string.after_num_days_expire, days)
        // Colours only the first occurrence of the day count in the formatted hint, so if the
        // template holds the same digits earlier, that earlier text is highlighted instead.
        val idx = hint.indexOf(days.toString(), 0, false)
        val ssb = SpannableStringBuilder(hint)
        if (idx >= 0) {
            ssb.setSpan(
                ForegroundColorSpan(ResourceUtils.getColor(R.color.textColorDefault)),
                idx,
                idx + days.toString().length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
            )
        }
        mViewBinding.layoutCalculator.expireDaysTv.text = ssb
        refreshCalculator()
    }

    /**
     * setText fires the TextWatcher refresh too; the explicit refresh keeps the results current
     * when the text did not change.
     */
    private fun setInterestRate(rate: String) {
        mViewBinding.layoutCalculator.rateInputEt.setText(rate)
        mViewBinding.layoutCalculator.rateInputEt.clearFocus()
        refreshCalculator()
    }

    private fun setImpliedVolatility(volatility: String) {
        mViewBinding.layoutCalculator.ivInputEt.setText(volatility)
        mViewBinding.layoutCalculator.ivInputEt.clearFocus()
        refreshCalculator()
    }

    /** 所选日期到到期日之间的天数 */
    private fun getDaysToExpiry(): Long {
        val expiry = getExpiryDate()
        if (expiry == null) {
            return 0
        }
        // Parses the displayed yyyy/MM/dd text and reformats both dates as yyyy-MM-dd for
        // daysBetween. An unparsable expiry or selection gives 0.
        val selectedDate = DateUtil.parseDate(mViewBinding.layoutCalculator.dateTv.text.toString(), "yyyy/MM/dd")
        if (selectedDate == null) {
            return 0
        }
        return DateUtil.daysBetween(
            TimeFormatUtils.format(selectedDate, "yyyy-MM-dd"),
            TimeFormatUtils.format(expiry, "yyyy-MM-dd"),
        )
    }

    /**
     * Sends a calculation only when the section is visible and the strike and all three inputs
     * parse. Otherwise it shows dashes, e.g. an empty rate field clears every result.
     */
    private fun refreshCalculator() {
        if (mViewBinding.layoutCalculator.root.visibility != View.VISIBLE) {
            return
        }
        val strikePrice = quoteInfo?.stock?.optionInfo?.strikePrice
        val currentPrice = mViewBinding.layoutCalculator.priceInputEt.text.toString().toDoubleOrNull()
        val implied = mViewBinding.layoutCalculator.ivInputEt.text.toString().toDoubleOrNull()
        val interestRate = mViewBinding.layoutCalculator.rateInputEt.text.toString().toDoubleOrNull()
        val isCall = quoteInfo?.stock?.optionInfo?.call_put_flag == 1
        // Adds one to the day count, so when either date fails to parse getDaysToExpiry returns 0
        // and the request is sent with 1.
        val totalDays = getDaysToExpiry() + 1
        // Only exerciseStyle 2 sets this flag; any other value or a missing optionInfo sends
        // false.
        val isAmerica = quoteInfo?.stock?.optionInfo?.exerciseStyle == 2

        if (strikePrice == null || currentPrice == null || implied == null || interestRate == null) {
            clearResults()
            return
        }
        // Disposes the previous request so that a slow reply cannot overwrite the results of a
        // newer input.
        calcDisposable?.takeIf { !it.isDisposed }?.dispose()
        // 价格按 10000 倍换算为整数传入
        calcLoader.requestOptionCal(
            (strikePrice * 10000).toLong(),
            (currentPrice * 10000).toLong(),
            implied,
            interestRate,
            isCall,
            totalDays,
            isAmerica,
        )
            .timeout(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .doOnSubscribe {
                // Kept so the next refresh can cancel this request.
                calcDisposable = it
            }
            .doOnError {
                // A timeout past 500 ms or any failure clears the results. The empty error
                // consumer below keeps that error away from RxJava's global handler.
                clearResults()
            }
            .subscribe({
                // A reply without data is treated like a failure and clears the results.
                val data = it.data
                if (data != null) {
                    showCalcResult(data)
                } else {
                    clearResults()
                }
            }, { })
    }

    /**
     * The server returns the theoretical price scaled by 10000, e.g. 125000 / 10000 = 12.500 at
     * three decimals. The Greeks are shown with three decimals.
     */
    private fun showCalcResult(resp: OptionCalculatorResp) {
        setTheoreticalPrice(
            resp.theoretical_price?.let {
                BigDecimal.valueOf(it.toDouble())
                    .divide(BigDecimal("10000"))
                    .setScale(3, RoundingMode.HALF_UP)
                    .toDouble()
            },
        )
        mViewBinding.layoutCalculator.deltaTv.text = DoubleFormatter.format(resp.delta, 3)
        mViewBinding.layoutCalculator.gammaTv.text = DoubleFormatter.format(resp.gamma, 3)
        mViewBinding.layoutCalculator.vegaTv.text = DoubleFormatter.format(resp.vega, 3)
        mViewBinding.layoutCalculator.thetaTv.text = DoubleFormatter.format(resp.theta, 3)
        mViewBinding.layoutCalculator.rhoTv.text = DoubleFormatter.format(resp.rho, 3)
    }

    /**
     * 显示理论价及其相对标的价的比率
     * 比率：(理论价 − 标的价) / 标的价 × 100%
     */
    private fun setTheoreticalPrice(price: Double?) {
        // Uses the quote's price_base as the decimal setting, or 3 when there is no quote.
        val priceBase = quoteInfo?.price_base ?: 3
        mViewBinding.layoutCalculator.theoreticalPriceTv.text = DoubleFormatter.format(price, priceBase)
        val stockPrice = quoteInfo?.getCurrentPrice()
        // Without a valid underlying price or a theoretical price the rate shows "--" in the
        // colour given for a change of 0.
        if (DoubleFormatter.isInvalid(stockPrice) || price == null) {
            mViewBinding.layoutCalculator.premiumRateTv.text = "--"
            mViewBinding.layoutCalculator.premiumRateTv.setTextColor(QuoteFormatter.getChangeColor(0.0))
            return
        }
        // e.g. theoretical 12.5 against underlying 10 gives (12.5 − 10) / 10 = 0.2500, times 100 =
        // 25.0000, shown as a signed two-decimal 25.00% in the colour for a positive change.
        val stock = BigDecimal.valueOf(stockPrice!!)
        val advantage = BigDecimal.valueOf(price)
            .subtract(stock)
            .divide(stock, 4, RoundingMode.HALF_UP)
            .multiply(BigDecimal("100"))
        mViewBinding.layoutCalculator.premiumRateTv.text = CommonUtils.formatWithSign(2, advantage.toDouble()) + "%"
        mViewBinding.layoutCalculator.premiumRateTv.setTextColor(QuoteFormatter.getChangeColor(advantage.toDouble()))
    }

    /**
     * Resets the theoretical price and the rate through setTheoreticalPrice(null), then puts
     * dashes in all five Greeks.
     */
    private fun clearResults() {
        setTheoreticalPrice(null)
        mViewBinding.layoutCalculator.deltaTv.text = "--"
        mViewBinding.layoutCalculator.gammaTv.text = "--"
        mViewBinding.layoutCalculator.vegaTv.text = "--"
        mViewBinding.layoutCalculator.thetaTv.text = "--"
        mViewBinding.layoutCalculator.rhoTv.text = "--"
    }

    /**
     * Shows a bottom-anchored, full-width dialog whose date wheel is limited to minDate..maxDate
     * and starts at the current text. Confirm passes the picked date as yyyy/MM/dd to the
     * callback.
     */
    private fun showDatePicker(
        currentText: String?,
        minDate: Date?,
        maxDate: Date?,
        callback: (String) -> Unit,
    ) {
        val dialog = CommonDialog.createBuilder(requireActivity())
            .setLayoutRes(R.layout.order_valid_date_selector)
            .setCancelable2(true)
            .build()
        // The dialog must have a window for these layout changes; a null window throws here.
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.windowAnimations = R.style.bottom_dialog_anim_style
        window.setGravity(Gravity.BOTTOM)

        val datePickerView = dialog.findViewById<LimitDatePickView>(R.id.date_picker_view)
        datePickerView.setDateRange(minDate, maxDate)
        datePickerView.setCyclic(false)
        // An empty current text leaves the picker at its own default date.
        if (!TextUtils.isEmpty(currentText)) {
            datePickerView.setCurrentDate(DateUtil.parseDate(currentText, "yyyy/MM/dd"))
        }
        datePickerView.setColorScheme(
            ResourceUtils.getColorStateList(requireContext(), R.color.selector_textcolor_date_dark),
            14,
            ResourceUtils.getColor(R.color.dividerColor),
        )

        dialog.findViewById<View>(R.id.cancel_tv).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.confirm_tv).setOnClickListener {
            // The callback runs before dismissal, so setExpiryDate updates the text and the
            // calculator while the dialog is still open.
            callback.invoke(DateUtil.formatDateWithPattern(datePickerView.getCurrentDate(), "yyyy/MM/dd"))
            dialog.dismiss()
        }
        dialog.show()
    }
}
