package com.fentalor.stock.module.quote.stockquote.model

/**
 * What the stock detail page's bottom bar shows: the trade button (label, background, enabled),
 * which of its entries are visible and the grey-market type that decides where trading leads
 * (0 normal trading, 1 the IPO page).
 */
data class BottomBarState(
    val greyType: Int = 0,
    val text: String? = null,
    val backgroundRes: Int = 0,
    val drawableRes: Int = 0,
    val isEnabled: Boolean = true,
    val isTradeVisible: Boolean = false,
    val isWarningVisible: Boolean = false,
    val isBuyVisible: Boolean = false,
    val isSellVisible: Boolean = false,
    val isDailyMarginVisible: Boolean = false,
    val isShortTradeVisible: Boolean = false,
    val isFavoriteVisible: Boolean = false,
    val isEtfRankVisible: Boolean = false,
    val isRxBusVisible: Boolean = false
)
