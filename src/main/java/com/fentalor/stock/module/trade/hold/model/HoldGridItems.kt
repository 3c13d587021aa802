/*
 * Creates, for one market, a fixed set of titled GridItem views as soon as the object is built,
 * and each getter returns that same instance every time. Only the market-value title changes with
 * the market: crypto markets get the position wording and the rest get the stock wording. The
 * max-buy-power item has a click listener that opens a one-button explanation dialog.
 */
package com.fentalor.stock.module.trade.hold.model

import dialogs.DialogHelper

import android.content.Context
import android.view.Gravity
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.hold.view.GridItem
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseApplication

class HoldGridItems(private val context: Context, private val market : String) {

    private val tag : String = "IndexModel"

    private val desirableCashItem: GridItem = GridItem(context).setTitle(R.string.desirable_cash)
    private val availableCashItem: GridItem = GridItem(context).setTitle(R.string.available_cash)
    private val frozenCapitalItem: GridItem = GridItem(context).setTitle(R.string.frozen_capital)
    /**
     * The market is checked only here, once, when the object is built.
     */
    private val marketValueItem: GridItem = GridItem(context).setTitle(if (MarketUtils.isCryptoMarket(market)) R.string.position_market_value else R.string.stock_market_value)

    /**
     * The dialog is shown on BaseApplication.getTopActivity(), not on context, so it opens over
     * whichever activity is on top when the item is tapped.
     */
    private val maxBuyPowerItem: GridItem =
        GridItem(context).setTitle(R.string.max_buy_power).setIconVisibility(8)
            .setClickListener { v: View ->
                DialogHelper.buildDialog(
                    BaseApplication.getTopActivity(),
                    null,
                    ResourceUtils.getString(R.string.max_buy_power_desc),
                    ResourceUtils.getString(R.string.i_know),
                    null,
                    "",
                    null,
                    0,
                    false,
                    Gravity.CENTER
                )
            }

    private val riskLevelItem: GridItem =
        GridItem(context).setTitle(R.string.risk_level).setIconVisibility(0)

    private val debtAmountItem: GridItem = GridItem(context).setTitle(R.string.debt_amount)


    fun getAvailableCashItem(): GridItem {
        return availableCashItem
    }

    fun getMaxBuyPowerItem(): GridItem {
        return maxBuyPowerItem
    }

    fun getMarketValueItem(): GridItem {
        return marketValueItem
    }

    fun getDebtAmountItem(): GridItem {
        return debtAmountItem
    }


    fun getFrozenCapitalItem(): GridItem {
        return frozenCapitalItem
    }


    fun getDesirableCashItem(): GridItem {
        return desirableCashItem
    }

}
