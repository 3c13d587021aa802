package com.fentalor.stock.module.trade

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.IncludeTradeOrderQuantityBinding
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.utils.addWithSpan
import com.fentalor.stock.utils.gone
import com.fentalor.stock.utils.visible
import com.fentalor.stock.utils.visibleIf
import com.yx.basic.base.BaseBindFragment
import app.util.CommonUtils
import app.trade.interop.InputView
import app.trade.interop.TradeView
import trade.order.dialog.DoubleFormatter
import order.TradeConfig
import parsing.StringUtils
import toast.ToastUtils
import kotlin.math.abs

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), TradeView, InputView {

    private var tradeConfig: TradeConfig? = null
    private var quantityResponse: TradeQuantityResponse? = null
    private var modifyRange: ModifyRangeResponse? = null
    private var orderInfo: OrderTypePopup.OrderTypeItem? = null
    private var side: String = "B"

    protected lateinit var viewPager: ViewPager
    private var isFV = false

    protected var row = 0
        private set


    override fun hideLoading() {
        ToastUtils.showStringToast(R.string.submit_success)
        if (tradeConfig?.isModifyMode() != true) {
            submitOrder()
        } else {
            submitModifyOrder()
        }
    }


    /**
     * Recomputes every max-quantity label, quick-pick list and max-info cell from tradeConfig,
     * quantityResponse, modifyRange and orderInfo. Missing values fall back to zero or "--", so it
     * can run before any response arrives.
     */
    fun refreshMaxInfo() {
        val isShortQty = isShortSellAllowed();
        val currentCloseQty = abs(quantityResponse?.shortCloseQty ?: 0.0)
        var isClose = false
        if (isShortQty) {
            // Close mode applies only when short selling is allowed: either a short position is
            // open (non-zero shortCloseQty, of either sign), or the order is a close-short order,
            // or the account is a US short account.
            isClose = if (currentCloseQty > 0) {
                true
            } else {
                tradeConfig?.getOrderInfo()?.isCloseShort() == true || getUserInfo().currentIsUSShortAccount();
            }
        }
        orderBinding().layoutQuantity.root.visibleIf(orderInfo?.isShowQuantity() == true || orderBinding().cbQuickQuantity.isChecked)
        if (isClose) {
            orderBinding().layoutQuantity.tvMaxBuyTitle.text = getString(R.string.max_close)
            orderBinding().layoutMaxInfo.tvMaxBuyTitle.text = getString(R.string.max_close)
        } else {
            orderBinding().layoutQuantity.tvMaxBuyTitle.text = getString(R.string.max_buy)
            orderBinding().layoutMaxInfo.tvMaxBuyTitle.text = getString(R.string.max_buy)
        }
        orderBinding().layoutMaxInfo.root.visibleIf(
            tradeConfig?.isModifyMode() == true || orderInfo?.isShowQuantity() == true
        )
        //计算最大卖出，最大买入，最大卖出，做空 .
        //仅仅编辑模式，需要使用最大的修改数量。
        val maxBuyQty =
            if (tradeConfig?.isModifyMode() == true) {
                modifyRange?.modifiedUpperQty ?: 0.0;
            } else if(!isClose) {
                quantityResponse?.maxBuyQty ?: 0.0
            }else {
                currentCloseQty
            }
        val maxSellQty = if (tradeConfig?.isModifyMode() == true) {
            modifyRange?.modifiedUpperQty ?: 0.0
        } else {
            if (orderInfo?.getType() == "ODD") {
                getMaxSellQuantity() ?: 0.0
            } else Math.max(quantityResponse?.maxSellQty ?: 0.0, 0.0)
        }

        val maxShortQty = if (tradeConfig?.isModifyMode() == true) {
            modifyRange?.modifiedUpperQty ?: 0.0
        } else {
            Math.max(quantityResponse?.shortSellQty ?: 0.0, 0.0)
        }
        //买入列表
        val stepCount = orderBinding().quantityInput.unit
        // Divisors for the quick-pick buttons: the whole maximum, then a half, a third and a
        // quarter. Each quick-pick row must hold at most four children, or listAp[i] throws.
        val listAp = intArrayOf(1, 2, 3, 4)
        val p: IncludeTradeOrderQuantityBinding = orderBinding().layoutQuantity
        val childCount = p.layoutBuyQuantity.childCount
        for (i in 0 until childCount) {
            val view: View = p.layoutBuyQuantity.getChildAt(i)
            val pagePosition = listAp[i]
            if (view is TextView) {
                // Each entry is rounded down to a whole number of units. For example, maxBuyQty
                // 1050 with a unit of 100 gives 1050 / 2 / 100 = 5.25, so the second button shows
                // 500.
                view.text =
                    DoubleFormatter.formatQuantity(
                        (maxBuyQty / pagePosition / stepCount).toInt() * stepCount,
                        getCryptosStepPrecision()
                    )
            }
        }

        //卖出列表
        val apchildCount = p.layoutSellQuantity.childCount
        for (i in 0 until apchildCount) {
            val view: View = p.layoutSellQuantity.getChildAt(i)
            val pagePosition = listAp[i]
            if (view is TextView) {
                view.text = DoubleFormatter.formatQuantity(
                    (maxSellQty / pagePosition / stepCount).toInt() * stepCount,
                    getCryptosStepPrecision()
                )
            }
        }
        //做空列表
        val shortchildCount = p.layoutShortSellQuantity.childCount
        for (i in 0 until shortchildCount) {
            val view: View = p.layoutShortSellQuantity.getChildAt(i)
            val pagePosition = listAp[i]
            if (view is TextView) {
                view.text = DoubleFormatter.formatQuantity(
                    (maxShortQty / pagePosition / stepCount).toInt() * stepCount,
                    getCryptosStepPrecision()
                )
            }
        }

        orderBinding().layoutMaxInfo.apply {

            if (quantityResponse == null) {
                tvMaxBuy.text = "--"
                tvMaxSell.text = "--"
                tvMaxPower.text = "--"
                tvShortSell.text = "--"
                tvShortSellPower.text = "--"
                tvMaxPowerDailyMargin.text = "--"
            } else {

                // Crypto coins show quantities with 8 decimals; other stocks show whole numbers.
                val pre = if (getStock3().isCryptosCoin()) 8 else 0
                // Without a positive request price, the max-buy figure is shown as "--".
                tvMaxBuy.text = if ((quantityResponse?.requestPrice ?: 0.0) > 0.0) {
                    DoubleFormatter.formatQuantity(maxBuyQty, pre)
                } else {
                    "--"
                }
                // A missing maxSellQty defaults to -1 so that it shows "--" rather than 0.
                tvMaxSell.text = if ((quantityResponse?.maxSellQty ?: -1.0) >= 0) {
                    if (orderInfo?.isOddLot() == true) {
                        DoubleFormatter.formatQuantity(getMaxSellQuantity() ?: 0.0, pre)
                    } else {
                        DoubleFormatter.formatQuantity(quantityResponse!!.maxSellQty, pre)
                    }
                } else {
                    "--"
                }
                //可用资金
                tvMaxPower.text = if ((quantityResponse?.purchasePower ?: -1.0) >= 0) {
                    DoubleFormatter.formatAmount(quantityResponse!!.purchasePower, 2)
                } else {
                    "--"
                }
                // On the sell row, an empty quantity with quick-pick off is pre-filled with the
                // max sell shown above. It is parsed from the label text, and a null parse counts
                // as zero.
                if (orderBinding().quantityInput.text.isEmpty() && this@BaseTradeOrderFragment.row == 2 && !orderBinding().cbQuickQuantity.isChecked) {
                    var maxSellLimit = StringUtils.parseDouble(tvMaxSell.text.toString()) ?: 0.0
                    // Round down to the trading step unless it is an odd-lot order
                    if (orderInfo?.isOddLot() != true) {
                        val tradeStep = getTradeStep()
                        val sealTarget = maxSellLimit / tradeStep
                        // Truncated to whole trading steps, for example 250 with a step of 100
                        // becomes 200. A zero result leaves the input untouched.
                        maxSellLimit = sealTarget.toInt() * tradeStep
                    }
                    if (maxSellLimit != 0.0) {
                        orderBinding().quantityInput.count = maxSellLimit
                    }
                }
                //可用
                tvShortSell.text = CommonUtils.formatDecimals(pre, quantityResponse!!.shortSellQty ?: 0.0)
                //可用做空
                tvShortSellPower.text =
                    CommonUtils.formatPrice(quantityResponse!!.shortPurchasePower ?: 0.0)
                //保证金
                tvMaxPowerDailyMargin.text = tvMaxPower.text
            }
        }

        if (this is TradeOrderSimpleFragment) {
            if (side == "B") {
                orderBinding().layoutQuantity.trMaxBuy.visible()
                orderBinding().layoutQuantity.trMaxSell.gone()
                orderBinding().layoutQuantity.trMaxShortSell.gone()
            } else if (side == "S") {
                orderBinding().layoutQuantity.trMaxBuy.gone()
                // A close-short order in close mode hides max sell. Otherwise max sell shows only
                // for US short accounts.
                if (tradeConfig?.getOrderInfo()?.isCloseShort() == true && isClose) {
                    orderBinding().layoutQuantity.trMaxSell.gone()
                } else {
                    orderBinding().layoutQuantity.trMaxSell.visibleIf(getUserInfo().currentIsUSShortAccount())
                }

                orderBinding().layoutQuantity.trMaxShortSell.visibleIf(!isShortQty)
            }
        } else {
            when (row) {
                0 -> {
                    if (tradeConfig?.isModifyMode() != true) {
                        orderBinding().layoutQuantity.trMaxBuy.visible()
                        orderBinding().layoutQuantity.trMaxSell.visibleIf(getUserInfo().currentIsUSShortAccount())
                        if (isShortQty) {
                            orderBinding().layoutQuantity.trMaxShortSell.visible()
                        } else {
                            orderBinding().layoutQuantity.trMaxShortSell.gone()
                        }

                    } else {
                        // In modify mode the side is taken from the order info, with the position
                        // info as the fallback.
                        val side = tradeConfig?.getOrderInfo()?.getSide() ?: tradeConfig?.getPositionInfo()?.getSide()
                        orderBinding().layoutQuantity.trMaxBuy.visibleIf("B" != side)
                        if (side == "S") {
                            if (isShortQty && isClose) {
                                orderBinding().layoutQuantity.trMaxSell.gone()
                                orderBinding().layoutQuantity.trMaxShortSell.visible()
                            } else {

                                orderBinding().layoutQuantity.trMaxSell.visibleIf(getUserInfo().currentIsUSShortAccount())
                                orderBinding().layoutQuantity.trMaxShortSell.gone()
                            }
                        } else {
                            orderBinding().layoutQuantity.trMaxSell.gone()
                            orderBinding().layoutQuantity.trMaxShortSell.gone()
                        }
                    }
                }

                1 -> {
                    orderBinding().layoutQuantity.trMaxBuy.visibleIf(row != 1)
                    orderBinding().layoutQuantity.trMaxSell.visibleIf(row != 2 || getUserInfo().currentIsUSShortAccount())
                    if (isShortQty) {
                        orderBinding().layoutQuantity.trMaxShortSell.visibleIf(row != 2)
                    } else {
                        orderBinding().layoutQuantity.trMaxShortSell.gone()
                    }

                }

                2 -> {
                    orderBinding().layoutQuantity.trMaxBuy.visibleIf(row != 1)
                    orderBinding().layoutQuantity.trMaxSell.visibleIf(row != 2 || getUserInfo().currentIsUSShortAccount())
                    if (isShortQty) {
                        orderBinding().layoutQuantity.trMaxShortSell.visibleIf(row != 2)
                    } else {
                        orderBinding().layoutQuantity.trMaxShortSell.gone()
                    }
                }

            }
        }

        orderBinding().layoutMaxInfo.apply {
            val rows = arrayOf(
                layoutMaxBuyInfo,
                layoutMaxPowerInfo,
                layoutShortSellInfo,
                layoutMaxSellInfo,
                layoutShortSellPowerInfo,
                layoutMaxPowerDailyMarginInfo
            )
            // Visibility is decided first. The grid below is rebuilt from it in the fixed order of
            // rows.
            when (this@BaseTradeOrderFragment.row) {
                0 -> {
                    layoutMaxBuyInfo.visible()
                    layoutMaxSellInfo.visibleIf(getUserInfo().currentIsUSShortAccount())
                    layoutMaxPowerInfo.visibleIf(getUserInfo().currentIsUSShortAccount() || isFV)
                    layoutShortSellInfo.visibleIf(!isShortQty)
                    layoutShortSellPowerInfo.visibleIf(!isShortQty)
                    layoutMaxPowerDailyMarginInfo.visibleIf(!isFV)
                }

                1 -> {
                    layoutMaxBuyInfo.visible()
                    layoutMaxSellInfo.gone()
                    layoutMaxPowerInfo.visibleIf(getUserInfo().currentIsUSShortAccount() || isFV)
                    layoutShortSellInfo.gone()
                    layoutShortSellPowerInfo.gone()
                    layoutMaxPowerDailyMarginInfo.visibleIf(!isFV)
                }

                2 -> {
                    layoutMaxBuyInfo.gone()
                    layoutMaxSellInfo.visibleIf(getUserInfo().currentIsUSShortAccount())
                    layoutMaxPowerInfo.gone()
                    layoutShortSellInfo.visibleIf(!isShortQty)
                    layoutShortSellPowerInfo.visibleIf(!isShortQty)
                    layoutMaxPowerDailyMarginInfo.gone()
                }
            }

            // All cells are detached and only the visible ones are re-added, so hidden cells take
            // no grid slot. The order of rows sets their position in the grid.
            orderBinding().layoutMaxInfo.root.removeAllViews()
            for (i in rows.indices) {
                val view = rows[i]
                if (view.visibility == View.VISIBLE) {
                    // The short-sell power and daily margin cells span two grid columns
                    val weight = if (view == layoutShortSellPowerInfo) {
                        2
                    } else if (view == layoutMaxPowerDailyMarginInfo) {
                        2
                    } else {
                        1
                    }
                    orderBinding().layoutMaxInfo.root.addWithSpan(view, weight)
                }
            }
        }

    }


    protected fun selectBuy() {
        selectSide("B")
    }

}
