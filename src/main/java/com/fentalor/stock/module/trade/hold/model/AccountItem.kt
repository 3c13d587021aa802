package com.fentalor.stock.module.trade.hold.model

import androidx.annotation.DrawableRes
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.utils.ResourceUtils

/**
 * One account card of the asset overview (see AccountTypes.kt): the card type the server sends,
 * which the order pages also use as the account type, the currency and market of the account, its
 * icon, and the card data of the latest overview (assetItem). The fund, bond and other cards take
 * the currency the user picked. Cards built with enabled = false
 * (crypto, fund, bond, B shares, other) show no profit of the day.
 */
data class AccountItem(
    val appCardType: Int,
    var currency: String,
    val market: String,
    @DrawableRes val icId: Int,
    private val enabled: Boolean = true,
) {
    var assetItem: AssetsResponse.HoldAssetItem? = null

    /** The markets of the accounts an "all holdings" entry stands for, comma separated. */
    var marketNames: String? = null

    /** Holdings of this account can be traded now. */
    var isAvailable: Boolean = true

    val accountType: Int get() = appCardType

    /** The market that AccountActivity opens for this card. */
    val accountId: String get() = market

    @get:DrawableRes
    val iconRes: Int get() = icId

    val accountName: String
        get() = ResourceUtils.getString(
            when (appCardType) {
                30 -> R.string.hk_stock_account
                10 -> R.string.us_stock_account
                11 -> R.string.us_option_account
                40 -> R.string.hs_stock_account
                50 -> R.string.crypto_account
                60 -> R.string.fund_account
                61 -> R.string.bond_account
                41 -> R.string.b_stock_account
                999 -> R.string.other_account
                else -> R.string.securities_account
            }
        )

    fun hasTodayProfit(): Boolean = enabled
}
