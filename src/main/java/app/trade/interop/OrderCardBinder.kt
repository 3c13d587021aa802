/*
 * Turns condition-order and smart-order beans into the text, colors and visibility of a list card,
 * and wires the card's buttons to stock detail, a prefilled trade-order screen, order detail or
 * the bean's own cancel action. Each bind function first derives every display string from the
 * bean, then writes the strings to the binding's views, and last registers click listeners through
 * the injector. Each listener lambda captures the bean it was bound with. The click handlers read
 * that captured bean again to build a TradeConfig or to pick launch arguments. No state is kept
 * between calls apart from what the views and the injector hold.
 */
package app.trade.interop

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.cni.sec.hk.R
import com.fentalor.stock.databinding.ItemConditionOrderBinding
import com.fentalor.stock.databinding.ItemSmartOrderBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.trade.TradeOrderActivity
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse.ConditionOrderBean
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse.SmartOrderBean
import com.fentalor.stock.module.trade.order.OrderDetailActivity
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.PriceTypeView
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.utils.LayoutTextColorUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.utils.ViewUtils
import com.yx.quote.domainmodel.model.Stock
import currency.CurrencySymbolProvider
import feature.FeatureKey
import trade.order.dialog.DoubleFormatter
import app.setting.FeatureSwitch
import config.TradeConfig
import viewholder.ViewOps
import java.math.BigDecimal
import java.util.Locale

// Binds condition and smart order list items and wires their click actions.
object OrderCardBinder {
    @JvmStatic
    fun bindConditionOrder(binding: ItemConditionOrderBinding, bean: ConditionOrderBean, injector: ViewOps<*>) =
        binding.bindConditionOrder(bean, injector)

    @JvmStatic
    fun bindSmartOrder(binding: ItemSmartOrderBinding, bean: SmartOrderBean, injector: ViewOps<*>) =
        binding.bindSmartOrder(bean, injector)
}

/**
 * Sets every text, visibility and listener on each call, so a recycled card is fully rebound from
 * the new bean. The order is strings first, then views, then clicks.
 */
fun ItemConditionOrderBinding.bindConditionOrder(
    bean: ConditionOrderBean,
    injector: ViewOps<*>
) {
    // Example: name "Alpha", symbol "00700", market "hk" gives "Alpha(00700.HK)". Locale.ROOT
    // keeps the uppercasing the same whatever the device locale is.
    val title: String = java.lang.String.format(
        "%s(%s.%s)", bean.getSymbolName(), bean.getSymbol(), bean.getMarket().uppercase(
            Locale.ROOT
        )
    )

    // A null or empty expiry date leaves the label blank. Otherwise the date and a resource suffix
    // are wrapped in parentheses.
    val orderExpiry: String = if (bean.getOrderExpiryDate().isNullOrEmpty()) {
        ""
    } else {
        java.lang.String.format("(%s%s)", bean.getOrderExpiryDate(), ResourceUtils.getString(R.string.p8h))
    }
    val status: String? = bean.getStatusName()
    // Resolved once and reused, both for the type label and for each market-or-auction check
    // below.
    val entrustPropType = OrderTypePopup.OrderItem.orderTypeOf(bean.getEntrustProp())
    val conditionType: String = java.lang.String.format(
        "%s(%s)",
        OrderTypePopup.OrderItem.ofCode(bean.getConditionType()).getText3(),
        entrustPropType.getText3()
    )

    val sidePrice: String
    val sidePriceTwo: String
    // A two-way order fills two price rows: the first shows the entrust price and the second the
    // condition price. A one-way order puts the condition price in the first row under a different
    // label. Example: two-way, entrust 10.5, condition 10 gives "<label>:10.5<market name>" and
    // "<label>:10<market name>".
    val isSidePriceTwoway: Boolean = bean.isTwoWayCondition()
    val price: String? = StockTradeUtils.getMarketDisplayName(bean.getCurrency())
    if (isSidePriceTwoway) {
        sidePriceTwo = java.lang.String.format(
            "%s:%s%s",
            ResourceUtils.getString(R.string.v6b),
            DoubleFormatter.format(
                bean.getEntrustPrice()
            ),
            price
        )
        sidePrice = java.lang.String.format(
            "%s:%s%s",
            ResourceUtils.getString(R.string.v6_),
            DoubleFormatter.format(
                bean.getConditionPrice()
            ),
            price
        )
    } else {
        sidePriceTwo = java.lang.String.format(
            "%s:%s%s",
            ResourceUtils.getString(R.string.vyq),
            DoubleFormatter.format(
                bean.getConditionPrice()
            ),
            price
        )
        // Left empty because the view it feeds sits in groupPrice, and groupPrice is hidden for
        // one-way orders further down.
        sidePrice = ""
    }

    val side: String
    val entrusSideColor: Int
    // Compared ignoring case. Any other value, including null, takes the second string and color.
    if ("B".equals(bean.getEntrustSide(), ignoreCase = true)) {
        side = ResourceUtils.getString(R.string.kx)
        entrusSideColor = ResourceUtils.getColorValue(R.color.l4)
    } else {
        side = ResourceUtils.getString(R.string.lwv)
        entrusSideColor = ResourceUtils.getColorValue(R.color.oe)
    }

    val translateColor = ResourceUtils.getColorValue(R.color.qp)
    val status_finish = ResourceUtils.getColorValue(R.color.qx)
    val status_on_out = ResourceUtils.getColorValue(R.color.qk)
    val status_out = ResourceUtils.getColorValue(R.color.oe)
    // Only the exact string "GTD" enables the expiry date view.
    val gtd: Boolean = "GTD" == bean.getOrderValidity()

    // BigDecimal.valueOf goes through the double's decimal string, so a product such as 12.34 ×
    // 200 comes out as 2468.00 before it is turned back into a double for formatting.
    val entrustPrice: BigDecimal = BigDecimal.valueOf(bean.getEntrustPrice())
    val entrustQty: BigDecimal = BigDecimal.valueOf(bean.getEntrustQty())
    val mul: BigDecimal = entrustPrice.multiply(entrustQty)
    val mulD: Double = mul.toDouble()
    val entrustQtyStr: String = java.lang.String.format(
        "%s%s",
        DoubleFormatter.format(
            bean.getEntrustQty().toDouble()
        ), ResourceUtils.getString(R.string.v53)
    )

    val entrustPriceStr: String = java.lang.String.format("%s%s", DoubleFormatter.format(bean.getEntrustPrice()), price)

    // Market and auction orders show only the quantity. Any other order shows "price*quantity",
    // for example "12.34<market name>*200<unit>".
    val entrustStr: String = if (entrustPropType.isMarketOrAuction()) {
        entrustQtyStr
    } else {
        java.lang.String.format("%s*%s", entrustPriceStr, entrustQtyStr)
    }
    val mulStr: String = java.lang.String.format("%s%s", DoubleFormatter.format(mulD), price)
    val entrustValidity: String? = TimeInForcePopup.TimeInForceItem.fromCode(bean.getOrderValidity()).getLabel()
    val createTime: String = java.lang.String.format("%s %s", bean.getCreateTime(), ResourceUtils.getString(R.string.lxv))
    // True for every order that is not market or auction. Together with the two-way flag, it
    // decides whether the total and its title are shown.
    val isArgumentOrder: Boolean = !entrustPropType.isMarketOrAuction()
    val canModify: Boolean = bean.getModifyFlag() == 1
    // The stop-surplus row shows the same text as the entrust row, while the stop-loss row below
    // swaps in the stop price.
    val surplusStr: String = if (entrustPropType.isMarketOrAuction()) {
        entrustQtyStr
    } else {
        java.lang.String.format("%s*%s", entrustPriceStr, entrustQtyStr)
    }
    // Starts as the quantity alone. Non-market orders replace it with "stopPrice<market
    // name>*quantity".
    var conditionPrice = entrustQtyStr
    if (!entrustPropType.isMarketOrAuction()) {
        conditionPrice = java.lang.String.format(
            "%s%s*%s",
            DoubleFormatter.format(
                bean.getStopPrice()
            ),
            price,
            entrustQtyStr
        )
    }
    // Only the string "1" marks the order as finished. Null or any other value keeps the active
    // styling.
    val willFinish: Boolean = "1" == bean.getFinalStateFlag()

    tvStockName.setText(title)
    tvExpireDate.setText(orderExpiry)
    tvStatus.setText(status)
    tvConditionType.setText(conditionType)
    tvConditionPrice.setText(sidePriceTwo)
    tvConditionPriceTwo.setText(sidePrice)
    tvEntrustSide.setText(side)
    tvEntrustQty.setText(entrustStr)
    tvTotalPrice.setText(mulStr)
    tvValidity.setText(entrustValidity)
    tvCreateTime.setText(createTime)
    tvStopSurplusEntrust.setText(surplusStr)
    tvStopLossEntrust.setText(conditionPrice)

    // A finished order recolors every TextView inside layoutContent through the utility's per-view
    // callback. An active order sets colors view by view.
    if (willFinish) {
        LayoutTextColorUtils.applyTextColor(
            layoutContent
        ) { view: View ->
            if (view is TextView) {
                view.setTextColor(status_finish)
            }
        }
    } else {
        tvStockName.setTextColor(translateColor)
        tvStatus.setTextColor(Color.parseColor("#ff5b3be8"))
        tvConditionType.setTextColor(status_on_out)
        tvConditionPrice.setTextColor(status_on_out)
        tvConditionPriceTwo.setTextColor(status_on_out)
        tvStopSurplusTitle.setTextColor(status_out)
        tvStopSurplusEntrust.setTextColor(translateColor)
        tvStopLossTitle.setTextColor(status_out)
        tvStopLossEntrust.setTextColor(translateColor)
        tvEntrustSide.setTextColor(entrusSideColor)
        tvEntrustQty.setTextColor(translateColor)
        tvTotalPrice.setTextColor(translateColor)
    }

    // Revoke stays visible unless cancelFlag is exactly 1, and edit appears only when modifyFlag
    // is 1. The total and its title show only for non-market, one-way orders.
    ViewUtils.setVisibleIf(tvRevoke, bean.getCancelFlag() != 1)
    ViewUtils.setEnabledIf(tvExpireDate, gtd)
    ViewUtils.setVisibleIf(groupPrice, isSidePriceTwoway)
    ViewUtils.setVisibleIf(layoutStopSurplusLoss, !isSidePriceTwoway)
    tvEdit.setVisibility(if (canModify) View.VISIBLE else View.GONE)
    tvTotalPrice.setVisibility(if (isArgumentOrder && !isSidePriceTwoway) View.VISIBLE else View.GONE)
    tvTotalPriceTitle.setVisibility(if (isArgumentOrder && !isSidePriceTwoway) View.VISIBLE else View.GONE)

    //click
    injector.setOnClickListener(
        R.id.vll, View.OnClickListener { clickData: View? ->
            openConditionStockDetail(
                bean,
                injector,
                clickData
            )
        })
    injector.setOnClickListener(
        R.id.vvg, View.OnClickListener { clickData: View? ->
            onConditionCancelClick(
                bean,
                clickData
            )
        })

    // Both ids lead to one handler. It tells them apart by the clicked view's id, so only v20
    // carries the existing order's id and prices.
    val clickArray = intArrayOf(R.id.v20, R.id.vv6)
    for (clickItem in clickArray) {
        injector.setOnClickListener(
            clickItem,
            View.OnClickListener { clickData: View? ->
                openConditionTradeOrder(
                    bean,
                    injector,
                    clickData!!
                )
            })
    }
}

/**
 * Uses the item view's context, so it works without an Activity reference. It passes the bean's
 * market and symbol only.
 */
private fun openConditionStockDetail(
    data: ConditionOrderBean,
    injector: ViewOps<*>,
    clickData: View?
) {
    StockDetailActivity.startActivity(
        injector.getItemView().context, data.getMarket(),
        data.getSymbol()
    )
}

/**
 * The entrust prop maps to the order type, with null becoming an empty string. Quantity is
 * truncated to a Long, and a null expiry becomes an empty string.
 */
private fun openConditionTradeOrder(
    data: ConditionOrderBean,
    injector: ViewOps<*>,
    clickData: View
) {
    val orderData: TradeConfig = TradeConfig()
    orderData.market = data.getMarket()
    orderData.code = data.getSymbol()
    orderData.orderType = data.getEntrustProp().orEmpty()

    orderData.quantity = data.getEntrustQty().toLong()
    orderData.timeInForce = data.getOrderValidity()
    orderData.expiry = data.getOrderExpiryDate().orEmpty()
    // Example: clicking v20 on order "A1" with condition 10, entrust 10.5 and a null stop price
    // passes "A1", 10.0, 10.5, 0.0. Clicking vv6 passes "", 0.0, 0.0, 0.0. Condition type and side
    // are copied in both cases.
    val orderId: String? = if ((clickData.getId() == R.id.v20)) data.getOrderId() else ""
    val conditionType: String? = data.getConditionType()
    val entrustSide: String? = data.getEntrustSide()
    val conditionPrice: Double = if ((clickData.getId() == R.id.v20)) data.getConditionPrice() else 0.0
    val entrustPrice: Double = if ((clickData.getId() == R.id.v20)) data.getEntrustPrice() else 0.0
    val stopPrice: Double = if ((clickData.getId() == R.id.v20)) data.getStopPrice() ?: 0.0 else 0.0

    orderData.conditionDetail = TradeConfig.ConditionDetail(
        orderId,
        conditionType,
        entrustSide,
        conditionPrice,
        entrustPrice,
        stopPrice
    )
    val stock = Stock.newStock(data.getMarket(), data.getSymbol())
    TradeOrderActivity.launchWithConfig(injector.getItemView().context, stock!!, orderData)
}

/**
 * Calls the bean's optional cancel action with false. When the bean has no action, the click does
 * nothing.
 */
private fun onConditionCancelClick(data: ConditionOrderBean, clickData: View?) {
    data.getCancelMarketAction()?.invoke(false)
}

/**
 * Follows the same strings-then-views-then-clicks order as the condition card. The market is
 * nullable here and is uppercased only when present.
 */
fun ItemSmartOrderBinding.bindSmartOrder(
    bean: SmartOrderBean,
    injector: ViewOps<*>
) {
    val title: String = java.lang.String.format(
        "%s(%s.%s)", bean.getSymbolName(), bean.getSymbol(), bean.getMarket()
            ?.uppercase(Locale.ROOT)
    )
    val expireDate: String = if (bean.getExpireDate().isNullOrEmpty()) {
        ""
    } else {
        java.lang.String.format("(%s%s)", bean.getExpireDate(), ResourceUtils.getString(R.string.mz))
    }
    val condition: String? = OrderTypePopup.OrderItem.orderTypeOf(bean.getConditionType()).getText3()
    val statusDes: String? = bean.getStatusDes()
    val statusColor: Int
    val smartStatus: String? = bean.getSmartStatus()
    // Status "0" and "1" each get their own color, and every other value, including null, shares a
    // third.
    if ("0" == smartStatus) {
        statusColor = ResourceUtils.getColorValue(R.color.qj)
    } else if ("1" == smartStatus) {
        statusColor = ResourceUtils.getColorValue(R.color.o_)
    } else {
        statusColor = ResourceUtils.getColorValue(R.color.qk)
    }

    // The expiry label is shown only while the smart status is "0".
    val isShowExpire: Boolean = "0" == bean.getSmartStatus()

    val side: String
    val sideColor: Int
    if ("B" == bean.getEntrustSide()) {
        side = ResourceUtils.getString(R.string.kx)
        sideColor = ResourceUtils.getColorValue(R.color.l4)
    } else {
        side = ResourceUtils.getString(R.string.lwv)
        sideColor = ResourceUtils.getColorValue(R.color.oe)
    }

    // An empty price-type key falls back to the entrust price, or "--" when it is null, giving
    // "price*quantity". Otherwise the price type's label replaces the price. A quantity string
    // that does not parse leaves entrustQtyStr null.
    val priceTypeItem = PriceTypeView.ConditionItem.fromKey(bean.getPriceType())
    val entrustQty: Double? = bean.getEntrustQty().toDoubleOrNull()
    val entrustQtyStr: String? = entrustQty?.let { DoubleFormatter.format(it) }

    val instructionStr: String
    if (priceTypeItem.getKey().isEmpty()) {
        val entrustPrice: Double? = bean.getEntrustPrice()
        val s: String? = entrustPrice?.let { DoubleFormatter.format(it) }
        instructionStr = java.lang.String.format("%s*%s", s ?: "--", entrustQtyStr)
    } else {
        instructionStr = java.lang.String.format("%s*%s", priceTypeItem.getLabel(), entrustQtyStr)
    }

    val createTime: String? = bean.getCreateTime()
    var periodTime: String? = bean.getStrategyEnddateInfo()
    // Applies only to market "us" when all three feature keys are enabled. The suffix depends on
    // whether the trade period is "AB", and a null period text becomes just the suffix.
    if ("us" == bean.getMarket() &&
        FeatureSwitch.allFeaturesEnabled(
            FeatureKey.ORDER_BEFORE_AFTER_LIMIT_US,
            FeatureKey.ORDER_SMART_BEFORE_AFTER_LIMIT_US,
            FeatureKey.ORDER_BAN_AFTER_LIMIT_US
        )
    ) {
        val suffixText: String
        if ("AB" == bean.getTradePeriod()) {
            suffixText = ResourceUtils.getString(R.string.bw)
        } else {
            suffixText = ResourceUtils.getString(R.string.l4b)
        }
        periodTime = (periodTime ?: "") + suffixText
    }

    // A missing or unparseable condition price reaches formatPrice as null.
    val conditionPrice: String = DoubleFormatter.formatPrice(
        bean.getConditionPrice()?.toDoubleOrNull()
    )
    val currency: String? = CurrencySymbolProvider.getSymbol(bean.getCurrency() ?: "")

    val triggerContent: String?
    if ("1" == bean.getConditionValueType()) {
        val conditionValue: Double? = bean.getConditionValue().toDoubleOrNull()
        triggerContent = OrderTypePopup.OrderItem.formatConditionText(
            bean.getConditionType(),
            DoubleFormatter.format(
                (conditionValue ?: 0.0) * 100
            ),
            conditionPrice,
            currency
        )
    } else {
        triggerContent = OrderTypePopup.OrderItem.formatOrderText(bean.getConditionType(), conditionPrice, currency)
    }

    // Only for condition type "13" with a highest price: the raw value is divided by 1000 before
    // use. Example: "12500" gives 12.5. A ratio of 0.05 then gives 12.5 × 0.95 = 11.875, and an
    // absolute 0.5 gives 12.0. Unparseable strings count as 0.0. Every other case shows "--".
    var computeResultDesc = "--"
    if ("13" == bean.getConditionType() && bean.getHighestPrice() != null) {
        val highestPrice: Double = bean.getHighestPrice()?.toDoubleOrNull() ?: 0.0
        val highestPriceValue: Double = highestPrice / 1000

        val condValue: Double = bean.getConditionValue().toDoubleOrNull() ?: 0.0

        if ("1" == bean.getConditionValueType()) {
            computeResultDesc = DoubleFormatter.format(highestPriceValue * (1 - condValue))
        } else {
            computeResultDesc = DoubleFormatter.format(highestPriceValue - condValue)
        }
    }

    val smartStatus1: Boolean = "0" == bean.getSmartStatus()

    // The order-detail link needs status "1" and a non-empty trigger order id.
    val smStatusFlag: Boolean = "1" == bean.getSmartStatus() && !bean.getTriggerOrderId().isNullOrEmpty()

    val conditionType: Boolean = "13" == bean.getConditionType()
    // Edit is offered only at status "0", and type "13" also requires a highest price, the same
    // input the trigger-price row is computed from.
    val conditionFlag: Boolean
    if ("13" == bean.getConditionType()) {
        conditionFlag = "0" == bean.getSmartStatus() && bean.getHighestPrice() != null
    } else {
        conditionFlag = "0" == bean.getSmartStatus()
    }

    tvStockName.setText(title)
    tvTriggerCondition.setText(triggerContent)
    tvStatus.setText(statusDes)
    tvStatus.setTextColor(statusColor)
    tvExpireTime.setText(expireDate)
    tvExpireTime.setVisibility(if (isShowExpire) View.VISIBLE else View.GONE)
    tvOrderType.setText(condition)
    tvEntrustSide.setText(side)
    tvEntrustSide.setTextColor(sideColor)
    tvEntrustInfo.setText(instructionStr)
    tvCreateTime.setText(createTime)
    tvPeriod.setText(periodTime)
    tvEdit.setVisibility(if (conditionFlag) View.VISIBLE else View.GONE)
    tvRevoke.setVisibility(if (smartStatus1) View.VISIBLE else View.GONE)
    // The trigger-price row shows only for type "13". Its text is still set for every type, as
    // "--" when it was not computed.
    trTrackStopTriggerPrice.setVisibility(if (conditionType) View.VISIBLE else View.GONE)
    tvTrackStopTriggerPrice.setText(computeResultDesc)
    layoutOrderDetail.setVisibility(if (smStatusFlag) View.VISIBLE else View.GONE)

    injector.setOnClickListener(
        R.id.vll, View.OnClickListener { clickData: View ->
            openSmartStockDetail(
                bean,
                injector,
                clickData
            )
        })
    injector.setOnClickListener(
        R.id.vvg, View.OnClickListener { clickData: View ->
            onSmartCancelClick(
                bean,
                clickData
            )
        })
    // The py2 view opens order detail for the trigger order id.
    injector.setOnClickListener(
        R.id.py2, View.OnClickListener { clickData: View ->
            openSmartOrderDetail(
                injector,
                bean,
                clickData
            )
        })

    // As on the condition card, v20 passes this smart order's id as triggerOrderId and vv6 passes
    // null.
    val buyAndSellStrategy = intArrayOf(R.id.v20, R.id.vv6)
    for (clickItem in buyAndSellStrategy) {
        injector.setOnClickListener(
            clickItem,
            View.OnClickListener { clickData: View ->
                openSmartTradeOrder(
                    bean,
                    injector,
                    clickData
                )
            })
    }
}

private fun openSmartStockDetail(
    data: SmartOrderBean,
    injector: ViewOps<*>,
    clickData: View
) {
    StockDetailActivity.startActivity(
        injector.getItemView().context, data.getMarket(),
        data.getSymbol()
    )
}

/**
 * The condition type becomes the order type. Quantity is parsed from a string and truncated, with
 * 0 when it does not parse, and the expire type becomes time in force.
 */
private fun openSmartTradeOrder(
    data: SmartOrderBean,
    injector: ViewOps<*>,
    clickData: View
) {
    val orderData: TradeConfig = TradeConfig()
    orderData.market = data.getMarket()
    orderData.code = data.getSymbol()
    orderData.orderType = data.getConditionType().orEmpty()

    val entrustQty: Double? = data.getEntrustQty().toDoubleOrNull()
    orderData.quantity = entrustQty?.toLong() ?: 0L
    orderData.timeInForce = data.getExpireType()

    val triggerOrderType: String? = data.getPriceType()
    val conditionValueType: String? = data.getConditionValueType()
    val conditionValue: String
    // Same scaling as the card text: a ratio of 0.05 is sent as 5, and an unparseable value is
    // sent as 0.
    if ("1" == data.getConditionValueType()) {
        val value: Double? = data.getConditionValue().toDoubleOrNull()
        conditionValue = DoubleFormatter.format((value ?: 0.0) * 100)
    } else {
        val value: Double? = data.getConditionValue().toDoubleOrNull()
        conditionValue = DoubleFormatter.format(value ?: 0.0)
    }

    val entrustPrice: Double? = data.getEntrustPrice()
    // A null entrust price is sent as an empty string rather than a number.
    val limitPriceValue: String = if ((entrustPrice == null)) "" else DoubleFormatter.format(entrustPrice)
    val triggerOrderId: String? = if ((clickData.getId() == R.id.v20)) data.getId() else null

    val floatPrice: Double? = data.getHighestPrice()?.toDoubleOrNull()
    // Divided by 1000 exactly as on the card, so "12500" is sent as 12.5. A missing or unparseable
    // value is sent as null.
    val highestPrice: String? = floatPrice?.let { DoubleFormatter.format(it / 1000) }
    val marketPrice: String? = data.getMarketPrice()
    orderData.smartOrderItem = TradeConfig.SmartOrderItem(
        triggerOrderType,
        conditionValueType,
        conditionValue,
        limitPriceValue,
        triggerOrderId,
        highestPrice,
        marketPrice
    )

    val stock = Stock.newStock(data.getMarket(), data.getSymbol())
    TradeOrderActivity.launchWithConfig(injector.getItemView().context, stock!!, orderData)
}

private fun openSmartOrderDetail(
    injector: ViewOps<*>,
    bean: SmartOrderBean,
    clickData: View
) {
    // Passes the market and the trigger order id, the same id whose presence controls
    // layoutOrderDetail's visibility.
    OrderDetailActivity.start(
        injector.getItemView().context, bean.getMarket(),
        bean.getTriggerOrderId()
    )
}

/**
 * Same behavior as the condition card: invokes the optional cancel action with false, or does
 * nothing when it is null.
 */
private fun onSmartCancelClick(data: SmartOrderBean, clickData: View) {
    data.getCancelMarketAction()?.invoke(false)
}
