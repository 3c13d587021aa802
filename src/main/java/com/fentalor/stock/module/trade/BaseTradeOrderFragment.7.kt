package com.fentalor.stock.module.trade

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.views.DropdownPopup
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderModel
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.hide
import com.fentalor.stock.utils.show
import com.fentalor.stock.views.TradeInputViewV3
import com.fentalor.stock.views.YxSlidingTabLayout
import com.fentalor.stock.views.keyboard.Keyboard
import com.fentalor.stock.views.keyboard.KeyboardManager
import com.fentalor.stock.views.keyboard.KeyboardView
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.util.CommonUtils
import featurekey.FeatureKey
import featureswitch.FeatureSwitch
import app.trade.interop.InputView
import app.trade.interop.TradeView
import lazyload.Lazy
import quotes.StockDetail
import quotes.formatDecimal
import quotes.latestPrice
import subscription.Disposable
import tradeconfig.TradeConfig
import java.math.BigDecimal

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), TradeView, InputView {

    protected lateinit var binding: IncludeTradeOrderBinding
    protected lateinit var scrollView: NestedScrollView
    protected lateinit var appBar: AppBarLayout
    protected lateinit var tabLayout: YxSlidingTabLayout
    private var modifyRange: ModifyRangeResponse? = null
    private var marginRatio: MarginRatio? = null

    // -1: pre/after-hours row hidden, 0: not allowed, 1: allowed
    private var allowSetting = -1
    private var expiryOption: DropdownPopup.DropdownItem? = null
    private var tradeConfig: TradeConfig? = null
    private var quoteInfo: QuoteInfo? = null
    private var orderInfo: OrderModel.OrderType? = null
    private var disposable: Disposable? = null
    private val lazyDelegate: Lazy
    private val preAfterEnabled: Boolean

    /**
     * Only US stocks are handled; for other markets the row and allowSetting keep whatever state
     * they had.
     */
    private fun refreshPreAfterUi() {
        if ("us".equals(getStock().getMarket(), true)) {
            isTradingHalted(quoteInfo)
            val tradingStatus = isTradingStatus(quoteInfo)
            val preAfterBlocked = isPreAfterBlocked(quoteInfo)
            val isMarketOrder = orderInfo?.isMarket() == true
            val isSupportTime = tradeConfig?.isSupportTime() == true
            val banAfterLimit = FeatureSwitch.allFeaturesEnabled(FeatureKey.ORDER_BAN_AFTER_LIMIT_US)
            val smartLimit = FeatureSwitch.allFeaturesEnabled(FeatureKey.ORDER_SMART_BEFORE_AFTER_LIMIT_US)
            val isCondOrder = orderInfo?.isConditional() == true

            binding.tvPreAfterTitle.setText(getString(if (banAfterLimit) R.string.pre_hours else R.string.pre_after_stall))
            // Conditional orders and a disabled pre/after switch hide the row entirely and reset
            // allowSetting to -1.
            if (preAfterEnabled && !isCondOrder) {
                // Branch order sets precedence: a market order always shows "not allowed", even
                // when the trade config would allow pre/after-hours trading.
                when {
                    isMarketOrder -> {
                        binding.layoutPreAfter.show()
                        binding.tvModifyPreAfter.show()
                        binding.tvModifyPreAfter.text = ResourceUtils.getString(R.string.not_allow)
                        binding.rgAllow.hide()
                        allowSetting = 0
                    }
                    isSupportTime -> {
                        binding.layoutPreAfter.show()
                        binding.rgAllow.hide()
                        // A missing config or setting counts as not allowed (0), never as allowed.
                        allowSetting = if (tradeConfig?.preAfterSetting()?.isAllowed() == true) 1 else 0
                        binding.tvModifyPreAfter.show()
                        binding.tvModifyPreAfter.text =
                            if (allowSetting == 1) getString(R.string.allow) else getString(R.string.not_allow)
                    }
                    smartLimit && tradingStatus -> {
                        binding.layoutPreAfter.show()
                        binding.tvModifyPreAfter.show()
                        binding.tvModifyPreAfter.text = ResourceUtils.getString(R.string.not_allow)
                        binding.rgAllow.hide()
                        allowSetting = 0
                    }
                    banAfterLimit -> {
                        if (tradingStatus || preAfterBlocked) {
                            binding.layoutPreAfter.show()
                            binding.tvModifyPreAfter.show()
                            binding.tvModifyPreAfter.text = ResourceUtils.getString(R.string.not_allow)
                            binding.rgAllow.hide()
                            allowSetting = 0
                        } else {
                            binding.layoutPreAfter.show()
                            binding.tvModifyPreAfter.hide()
                            binding.rgAllow.show()
                            binding.rgAllow.check(R.id.rb_allow)
                            allowSetting = 1
                        }
                    }
                    else -> {
                        binding.layoutPreAfter.show()
                        binding.tvModifyPreAfter.hide()
                        binding.rgAllow.show()
                        binding.rgAllow.check(R.id.rb_allow)
                        allowSetting = 1
                    }
                }
            } else {
                binding.layoutPreAfter.hide()
                allowSetting = -1
            }
        }
    }

    private fun setupKeyboard(inputView: TradeInputViewV3) {
        Keyboard.bind(inputView.editText).setCallback(object : KeyboardManager.Callback {
            override fun onKeyboardReady(strokeKeyboard: KeyboardView) {

                // Permission level 1 shows the live quote, with the latest price to 3 decimals,
                // above the keyboard; any other level shows the price-type picker.
                if (getQuotePermission() == 1) {
                    val quoteView = KeyboardBmpQuoteView(requireContext(), BmpQuoteCallback(inputView, this@BaseTradeOrderFragment))
                    setQuoteView(this@BaseTradeOrderFragment, quoteView)
                    getQuoteKeyboard(this@BaseTradeOrderFragment)?.showQuote(
                        getQuoteInfo().latestPrice().formatDecimal(3),
                        StockDetail.quoteDisplayMode()
                    )
                    strokeKeyboard.extendLayout.addView(getQuoteKeyboard(this@BaseTradeOrderFragment))

                } else {
                    val keyboardPriceTypeView =
                        KeyboardPriceTypeView(requireContext(), PriceTypeCallback(inputView, this@BaseTradeOrderFragment))
                    setKeyboardPriceType(this@BaseTradeOrderFragment, keyboardPriceTypeView)
                    getPriceTypeView(this@BaseTradeOrderFragment)?.setData(
                        StockDetail.priceTypeItems(
                            getStock(),
                            getQuoteInfo()
                        )
                    )
                    strokeKeyboard.extendLayout.addView(getPriceTypeView(this@BaseTradeOrderFragment))
                }
            }
            // Both extension views are cleared so neither outlives this keyboard session.
            override fun onClose() {
                setKeyboardPriceType(this@BaseTradeOrderFragment, null)
                setQuoteView(this@BaseTradeOrderFragment, null)
            }

            // Confirming the price moves focus to the quantity input and opens the keyboard there.
            override fun onDone() {
                setKeyboardPriceType(this@BaseTradeOrderFragment, null)
                setQuoteView(this@BaseTradeOrderFragment, null)
                binding.inputCount.editText.requestFocus()
                (requireActivity() as? BaseActivity)?.showKeyboard(binding.inputCount.editText)
            }
        })
    }

    private fun setUnitLabels() {
        val label = getCurrencyLabel()
        // Amount and price units are shown in parentheses, while the available, max and range
        // units use the bare label.
        binding.tvOrderAmountUnit.text = "($label)"
        binding.tvMarginAmountUnit.text = "($label)"
        binding.tvTotalAmountUnit.text = "($label)"
        binding.tvPriceUnit.text = "($label)"
        binding.tvTriggerPriceUnit.text = "($label)"
        binding.tvAvailableUnit.text = label
        binding.tvMaxAmountUnit.text = label
        binding.layoutPriceRange.tvRangeUnit.text = label
        binding.layoutPriceRange.tvUpperUnit.text = label
        binding.layoutPriceRange.tvLowerUnit.text = label
    }

    /**
     * The result comes back to onActivityResult under request code 88.
     */
    private fun onCustomQuantityClick(baseTradeOrderFragment: BaseTradeOrderFragment<*>, view: View) {
        baseTradeOrderFragment.startActivityForResult(
            CustomQuantityActivity.createIntent(baseTradeOrderFragment.requireContext()),
            88
        )
    }

    /**
     * A stock without info yields currency code 0.
     */
    private fun currencyCode(): Int = getStock().info?.currency ?: 0

    private fun refreshTradeAmounts() {
        // The maximum quantity is only recomputed for a visible cash trade type; otherwise
        // tvMaxQuantity keeps its previous text.
        if (binding.trTradeType.visibility == View.VISIBLE && binding.rbCashType.isChecked) {
            // Text that does not parse as a number counts as 0 and shows "--".
            val availableMoney = binding.tvAvailableAmount.text.toDoubleOrNull() ?: 0.0
            val priceValue = binding.inputPrice.text.toDoubleOrNull() ?: 0.0
            if (availableMoney == 0.0 || priceValue == 0.0) {
                binding.tvMaxQuantity.setTextColor(
                    ResourceUtils.getColor(
                        requireContext(),
                        R.color.third_text_color
                    )
                )
                binding.tvMaxQuantity.text = "--"
            } else {
                // toInt() truncates, so 1000 available at price 30 gives 33, and anything under
                // one share shows "--".
                val max = (availableMoney / priceValue).toInt()
                if (max == 0) {
                    binding.tvMaxQuantity.setTextColor(
                        ResourceUtils.getColor(
                            requireContext(),
                            R.color.third_text_color
                        )
                    )
                    binding.tvMaxQuantity.text = "--"
                } else {
                    binding.tvMaxQuantity.setTextColor(
                        ResourceUtils.getColor(
                            requireContext(),
                            R.color.dark_default_text_color
                        )
                    )
                    binding.tvMaxQuantity.text = max.toString()
                }
            }
        }

        // Conditional orders whose expiry option uses the trigger price are valued from the
        // trigger price input, not the limit price.
        val price = if (orderInfo?.isConditionalOrder() == true) {
            if (expiryOption?.usesTriggerPrice() == true) binding.inputTriggerPrice.text.toString() else binding.inputPrice.text.toString()
        } else {
            binding.inputPrice.text.toString()
        }
        // BigDecimal("") throws NumberFormatException, so an empty price input is read as zero.
        val safePrice = if (TextUtils.isEmpty(price)) "0" else price

        val quantity = binding.inputCount.count
        // US options scale the amount by the contract multiplier; for example, price 2.50 × 3
        // contracts × 100 gives 750.00.
        val optionMultiplier = if ("usoption".equals(getStock().market, true)) {
            BigDecimal.valueOf(getOptionMultiplier().toLong())
        } else {
            BigDecimal.valueOf(1.0)
        }

        val priceAndNumberAmount = BigDecimal(safePrice)
        val quantityDecimal = BigDecimal(quantity)
        // Market orders have no entered price, so the order amount stays "--" while margin and
        // total are estimated from the latest quote; for example, 10.00 × 50 at leverage 2 gives a
        // total of 500.00 and a margin of 250.00.
        if (isMarketPriceOrder()) {
            binding.tvOrderAmount.text = "--"
            binding.tvMarginAmount.text = "--"
            binding.tvTotalAmount.text = "--"
            val leverage = marginRatio?.leverageRatio?.toInt() ?: 0
            // Market orders are estimated from the latest quote price
            val marketAmount = quoteInfo?.latestPrice()?.let {
                BigDecimal(it.toString()).multiply(quantityDecimal).multiply(optionMultiplier).toDouble()
            } ?: 0.0
            if (marketAmount != 0.0) {
                binding.tvMarginAmount.text =
                    if (leverage != 0) CommonUtils.formatDecimals(2, marketAmount / leverage) else "--"
                binding.tvTotalAmount.text = CommonUtils.formatDecimals(2, marketAmount)
            }
        } else {
            // An empty price or zero quantity gives a zero amount, which is shown as "--" in the
            // muted color.
            if (priceAndNumberAmount.multiply(quantityDecimal).toDouble() == 0.0) {
                binding.tvOrderAmount.setTextColor(
                    ResourceUtils.getColor(
                        requireContext(),
                        R.color.third_text_color
                    )
                )
                binding.tvOrderAmount.text = "--"
                binding.tvMarginAmount.text = "--"
                binding.tvTotalAmount.text = "--"
            } else {
                binding.tvOrderAmount.setTextColor(
                    ResourceUtils.getColor(
                        requireContext(),
                        R.color.dark_default_text_color
                    )
                )
                val leverage = marginRatio?.leverageRatio?.toInt() ?: 0
                binding.tvOrderAmount.text =
                    CommonUtils.formatDecimals(
                        2,
                        priceAndNumberAmount.multiply(quantityDecimal)
                            .multiply(optionMultiplier)
                            .toDouble()
                    )
                binding.tvMarginAmount.text =
                    if (leverage != 0) CommonUtils.formatDecimals(
                        2,
                        priceAndNumberAmount.multiply(quantityDecimal).multiply(optionMultiplier)
                            .toDouble() / leverage
                    ) else "--"
                binding.tvTotalAmount.text =
                    CommonUtils.formatDecimals(
                        2,
                        priceAndNumberAmount.multiply(quantityDecimal).multiply(optionMultiplier)
                            .toDouble()
                    )
            }
        }
    }

    private fun refreshNightPlateTip() {
        refreshDisplay()
        if (!isGreyMarket()) {
            binding.tvNightPlateTimeTip.hide()
            updatePriceType()
            return
        } else {
            // With no order type chosen, isLimit() == false is false, so the price type is not
            // refreshed.
            if (orderInfo?.isLimit() == false) {
                updatePriceType()
            }
            binding.tvNightPlateTimeTip.show()
            binding.tvNightPlateTimeTip.text =
                if (getStock().getGrey_flag() == 1) getString(R.string.grey_mkt_order_tip) else getString(
                    R.string.grey_mkt_order_tip2
                )
            return
        }
    }

    private fun onQuantityPresetClick(baseTradeOrderFragment: BaseTradeOrderFragment<*>, view: View) {
        if (view is TextView) {
            // Thousands separators are stripped before parsing; unparsable text falls back to 1.
            val max = view.text.toString().replace(",", "").toDoubleOrNull() ?: 1.0
            baseTradeOrderFragment.modifyRange?.let {
                // With a modify range present, a preset below the lower bound is raised to
                // modifiedLowerQty.
                if (max < it.modifiedLowerQty) {
                    baseTradeOrderFragment.binding.inputCount.setCount(baseTradeOrderFragment.modifyRange!!.modifiedLowerQty)
                    return
                }
            }
            baseTradeOrderFragment.binding.inputCount.setCount(max)
        }
    }

    private fun onTypeSelected(baseTradeOrderFragment: BaseTradeOrderFragment<*>, view: View) {
        // The callback is set again before each show, so a selection always goes to
        // handleTypeSelected for this fragment.
        baseTradeOrderFragment.getOrderModel().setCallback { i, type ->
            handleTypeSelected(baseTradeOrderFragment, i, type)
        }

        baseTradeOrderFragment.getOrderModel().showAsDropDown(view)
    }

    private fun onTimeInForceSelected(
        baseTradeOrderFragment: BaseTradeOrderFragment<*>,
        position: Int,
        option: TimeInForcePopup.Option
    ) {
        baseTradeOrderFragment.selectTimeInForce(option)
    }

    private fun isTradingHalted(info: QuoteInfo?): Boolean {
        // The elvis binds before ==, so a missing status reads as 0 and counts as not halted; only
        // status 31 counts as halted.
        return quoteInfo?.market_status_info?.also { it }?.status ?: 0 == 31
    }

    /**
     * The same fragment instance is returned with its arguments replaced; tradeConfig may be null
     * and is stored as such.
     */
    companion object FragmentFactory {
        fun <T : BaseTradeOrderFragment<*>> create(
            stock: Stock,
            actionType: Int,
            tradeConfig: TradeConfig?,
            fragment: T,
        ): T {
            fragment.arguments = Bundle().apply {
                putParcelable("DATA_STOCK", stock)
                putInt("DATA_ACTION_TYPE", actionType)
                putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            }
            return fragment
        }
    }
}
