package com.fentalor.stock.module.trade

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.hold.HoldRecordFragment
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.StallConditionPopup
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.module.trade.views.TradeSettingsView
import com.fentalor.stock.module.user.AccountSafeActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.gone
import com.fentalor.stock.utils.hide
import com.fentalor.stock.utils.offsetTo
import com.fentalor.stock.utils.visible
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import config.TradeConfig
import app.trade.interop.InputView
import app.trade.interop.TradeView
import dialogs.DialogUtils
import features.FeatureKey
import java.math.BigDecimal
import trade.order.dialog.DoubleFormatter
import trade.order.dialog.OrderDialogs
import switches.FeatureSwitch
import app.quote.dialog.CommonDialog

// Base fragment of the trade order pages: holds the shared state of the order form
// (quote, stock, order type, dropdown popups) and the helpers that refresh its controls.
abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), TradeView, InputView {
    /**
     * Attaches stock, action type and optional trade config as arguments and returns the same
     * fragment instance; the config may be null.
     */
    companion object {
        fun <T : BaseTradeOrderFragment<*>> create(
            stock: Stock,
            type: Int,
            tradeConfig: TradeConfig?,
            fragment: T,
        ): T {
            val bundle = Bundle()
            bundle.putParcelable("DATA_STOCK", stock)
            bundle.putInt("DATA_ACTION_TYPE", type)
            bundle.putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            fragment.arguments = bundle
            return fragment
        }
    }

    protected lateinit var binding: IncludeTradeOrderBinding

    private var quoteInfo: QuoteInfo? = null
    private var popupSelector = StallConditionPopup.Condition.fromKey("")

    private var isFromCache: Boolean = false

    private var conditionOption: TimeInForcePopup.Option? = null

    private var orderInfo: OrderTypePopup.OrderType? = null

    private var tradeConfig: TradeConfig? = null

    protected lateinit var viewPager: ViewPager

    protected lateinit var tabLayout: YxSlidingTabLayout

    protected lateinit var collapsingToolbar: CollapsingToolbarLayout

    protected lateinit var appBar: AppBarLayout

    protected var row: Int = 0
    private var priceTypeView: KeyboardPriceTypeView? = null
    private var holdRecordFragment: HoldRecordFragment? = null
    private val fragments: MutableList<BaseFragment> = ArrayList()
    /**
     * Order side code: "B" buys, "S" sells; switchStock maps action type 2 to "S" and all other
     * types to "B".
     */
    private var side = "B" // B、S
    private var quantityResponse: TradeQuantityResponse? = null
    /**
     * Reset to -1 whenever the stock is not a US one.
     */
    private var allowSetting = -1

    private var dropDownConfig: TradeSettingsView.TradeSettings? = null

    private fun isTradingHalted(quoteInfo: QuoteInfo) =
        this.quoteInfo?.market_status_info?.status == 32

    private fun onConfirmClick(view: View) {
        binding.aju.performClick()
    }

    /**
     * Focus leaves the price box before labels are refreshed and the inputs are cleared for the
     * new condition.
     */
    private fun updateStallCondition(condition: StallConditionPopup.Condition) {
        popupSelector = condition
        viewModel.selectItem(condition)
        binding.vvy.clearFocus()
        refreshPriceLabels()
        clear()
    }

    private fun switchStock(stock: Stock, type: Int) {
        if (row == type) return
        // True when the market or the code differs from the current stock; only then is the stall
        // fragment refreshed.
        val isSame = stock.market != this.stock.market || stock.code != this.stock.code
        this.stock = stock
        // Exits early when the action type is unchanged, even if a different stock is passed.
        row = type
        side = when (type) {
            0 -> "B"
            1 -> "B"
            2 -> "S"
            else -> "B"
        }
        // Drops the old quantity result and empties every input so nothing from the previous stock
        // or side carries over.
        quantityResponse = null
        binding.npd.setText("")
        binding.vvy.setText("")
        binding.yoh.setText("")
        binding.aqg.setText("")
        binding.unb.setText("")
        binding.npd.editText.clearFocus()
        binding.vvy.editText.clearFocus()

        if (isSame) {
            refreshStallFragment()
        }

        initView()
        updateButtonText()
        appBar.offsetTo(0)
    }

    private fun loginWith2FA(token: String, dp: (Boolean, Int?, String) -> Unit) {
        UserLoader().tradeLogin2FA(token).compose(bindToLifecycle()).compose(
            DelayedTipTransformer(
                requireActivity()
            )
        )
            .subscribe({ response ->
                if (response.isSuccess) {
                    // The login time and flag are set before the callback runs, so the callback
                    // already sees the trade-logged-in state.
                    SecureManager.markTradeLoginTime()
                    userInfo.isTradeLogin = true
                }
                dp.invoke(response.isSuccess, response.code, response.msg)
            }, { throwable ->
                dp.invoke(false, null, throwable.message ?: "")
            }
            )
    }

    /**
     * 处理价格输入框的错误检测
     */
    private fun updatePriceCheckTip() {
        val isMarketPriceOrder = isMarketPriceOrder()
        // Only HK limit-style orders get a price tip; in every other case the tip stays hidden.
        if (isMarketPriceOrder || stock.market != "hk") {
            binding.nbi.gone(true)
            return
        }
        binding.nbi.gone(true)
        val price = binding.vvy.text
        if (TextUtils.isEmpty(price)) return
        // Price scaled to ten-thousandths, e.g. "1.25" gives 12500, so inline warrants above
        // 1.0000 trip the rule.
        val priceInUnit = BigDecimal(price).multiply(BigDecimal("10000")).toLong()
        val tipATTR = if (stock.isInlineWarrant && priceInUnit > 10000) {
            binding.nbi.visible(true)
            binding.nbi.setText(R.string.inline_warrant_price_rule)
            // The rule tip is shown and the price is reset to 1.
            binding.vvy.setText("1")
            return
        } else {
            // Odd-lot orders show a tip once the price is at or above 97% of the reference.
            if (orderInfo?.isOdd() == true) {
                binding.nbi.visibility =
                    if (isPriceOutOfRange(97)) View.VISIBLE else View.GONE
                binding.nbi.setText(R.string.fragmentary_tip)
                return
            } else {
                // Other orders are flagged at 105% or more, or 95% or less, of the reference; with
                // a reference of 10.00 that means 10.50 and up or 9.50 and down.
                isPriceOutOfRange(105, 95)
            }
        }
        if (tipATTR) {
            binding.nbi.visible(true)
            if (orderInfo?.isConditional() == true) {
                binding.nbi.setText(R.string.trading_price_over_five_percent_condition)
            } else {
                binding.nbi.setText(R.string.trading_price_over_five_percent)
            }
            // Tip colour follows the side: buy colour for "B", sell colour for "S", buy colour
            // otherwise.
            binding.nbi.setTextColor(
                when {
                    side == "B" -> {
                        ResourceUtils.getColor(R.color.buy)
                    }

                    side == "S" -> {
                        ResourceUtils.getColor(R.color.sell)
                    }

                    else -> {
                        ResourceUtils.getColor(R.color.buy)
                    }
                }
            )
        }
    }

    /**
     * 判断价格输入值, 是否不合理(指定价值输入为上下`offset%`的范围内)
     * @param offset Int
     * @param offsetLow Int?
     * @return Boolean
     */
    private fun isPriceOutOfRange(offset: Int, offsetLow: Int? = null): Boolean {
        val info = this.quoteInfo ?: return false
        val price = binding.vvy.text
        if (TextUtils.isEmpty(price)) return false
        val priceInputValue = price.toDouble()
        // Reference price: the auxiliary price for two-way orders, the trigger price for
        // conditional orders, and otherwise the simple quote or the full quote's latest price.
        val refPrice = if (orderInfo?.isTwoWay() == true) {
            val aux = binding.aqg.text
            // Empty or non-numeric auxiliary and trigger text gives a reference of 0.0, so any
            // non-negative input counts as out of range.
            aux.toDoubleOrNull() ?: 0.0
        } else if (orderInfo?.isConditional() == true) {
            val trigger = binding.yoh.text
            trigger.toDoubleOrNull() ?: 0.0
        } else if (info.isSimpleQuoteHours) {
            info.simple_quote.now
        } else {
            if (null == info.quote_data) {
                return false
            }
            info.quote_data.now
        }

        if (offsetLow != null) {
            // Either bound is inclusive; percentages are taken of the reference price.
            return (priceInputValue >= refPrice * (offset / 100.0)
                    || priceInputValue <= refPrice * (offsetLow / 100.0))
        }

        return (priceInputValue >= refPrice * (offset / 100.0))
    }

    private fun checkBiometricUnlock() {
        TradeAuthUtil.showTradeLoginEntry(
            requireActivity(),
            object : TradeAuthUtil.TradeAuthCallback {
                override fun onSuccess() {
                    refresh()
                }

                override fun isBioUnlockAvailable(): Boolean {
                    return TradeAuthUtil.isFaceFingerprintEnabled()
                }

                override fun onBioUnlockClicked(dialog: CommonDialog) {
                    dialog.dismiss()
                    // When the biometric lock is off, the user is offered the account safety
                    // screen and the trade state is not refreshed.
                    if (!SecureManager.isTradeBiometricLockOn) {
                        DialogUtils.showWithHint(
                            activity,
                            ResourceUtils.getString(R.string.tips_no_open_trade_bio_unlock),
                            ResourceUtils.getString(R.string.go_set),
                            {
                                val intent = Intent(activity, AccountSafeActivity::class.java)
                                activity?.startActivity(intent)
                            },
                            ResourceUtils.getString(R.string.cancel), null
                        )
                        return
                    }
                    refreshTradeState2()
                }
            },
        )
    }

    /**
     * 获取加密货币stepSize精度
     * @return Int
     */
    private fun getCryptosStepPrecision(): Int {
        // Stays 0 for non-crypto stocks and when the step size is missing or not numeric.
        var stepMaxPrecision = 0
        if (stock.isCryptosCoin) {
            quoteInfo?.cryptos_quote_data?.quoteBasic?.stepSize?.apply {
                toDoubleOrNull()?.apply {
                    stepMaxPrecision = DoubleFormatter.getPrecision(this)
                }
            }
        }
        return stepMaxPrecision
    }

    private fun onHkOrderClick(view: View) {
        if (FeatureSwitch.isOn(FeatureKey.ORDER_BCAN_HK)) {
            // With the switch on, the order is confirmed only from the check's callback.
            OrderDialogs.checkBcan(requireActivity(), stock.market) { confirmOrder() }
        } else {
            confirmOrder()
        }
    }

    private fun updatePreAfterLayout() {
        if ("us".equals(stock.market, true)) {
            refreshPreAfterUi()
        } else {
            binding.ros.hide()
            allowSetting = -1
        }
    }

    private fun updatePriceType() {
        // When the order model reports no refresh, the order type and dropdowns keep their current
        // state.
        if (!orderModel.refreshData(
                stock.market,
                row,
                isGreyMarket(),
                isFromCache
            )
        ) {
            return
        }

        // A preset order type from the trade config wins over the market default.
        val orderTypePopup = when {
            tradeConfig?.hasOrderType == true -> {
                OrderTypePopup.OrderType.orderTypeOf(tradeConfig?.orderType)
            }

            else -> {
                OrderTypePopup.defaultOrderType(
                    stock.market,
                    isGreyMarket(),
                    isFromCache
                )
            }
        }
        val curOrderType = orderTypePopup.code
        // Same order type as shown already: the view and dropdown states are left untouched.
        if (curOrderType == orderInfo?.code) {
            return
        }
        updateOrderView(orderTypePopup)
        binding.vqj.text = orderInfo?.text3
        // The order type dropdown is enabled only when the config does not lock it, there is more
        // than one choice and the stock has a code.
        val priceDropDownEnabled = when {
            tradeConfig?.isOrderTypeLocked == true -> {
                false
            }

            orderModel.itemCount <= 1 -> {
                false
            }

            stock.code.isEmpty() -> {
                false
            }

            else -> {
                true
            }
        }
        binding.vqj.isEnabled = priceDropDownEnabled
        // The arrow icon appears only on an enabled dropdown.
        val priceDropIcon = if (binding.vqj.isEnabled) {
            ResourceUtils.getDrawable(R.drawable.ic_arrow_drop_down_price_v2)
        } else {
            null
        }
        binding.vqj.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            priceDropIcon,
            null
        )

        // Same enabling rules for the price entry dropdown, using its own lock flag and item
        // count.
        val priceLimitDropDownEnabled = when {
            tradeConfig?.isPriceEntryLocked == true -> {
                false
            }

            priceEntryView.itemCount <= 1 -> {
                false
            }

            stock.code.isEmpty() -> {
                false
            }

            else -> {
                true
            }
        }
        binding.dru.isEnabled = priceLimitDropDownEnabled
        val priceLimitIcon =
            if (binding.dru.isEnabled) ResourceUtils.getDrawable(
                R.drawable.ic_arrow_drop_down_price_v2
            ) else null

        binding.dru.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            priceLimitIcon,
            null
        )
    }

    private fun showOutsideDescription(view: View) {
        val dialog = DialogUtils.createDialog(
            requireActivity(),
            if (FeatureSwitch.isOn(FeatureKey.ORDER_BAN_AFTER_LIMIT_US))
                R.layout.dialog_outside_description_only_pre
            else
                R.layout.dialog_outside_description,
            false
        )
        dialog.findView(R.id.tv_confirm).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun showRangeDropDown(view: View) {
        // The listener is set again before every show, and the chosen settings are kept in
        // dropDownConfig.
        rangeView.setOnSettingsSelected { settings -> dropDownConfig = settings }
        rangeView.showAsDropDown(view)
    }

    private fun showConditionDropDown(view: View) {
        conditionView.setCallback { i, item -> onTypeSelected(i, item) }
        conditionView.showAsDropDown(view)
    }
}
