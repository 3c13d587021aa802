package market

/** A page of one market's orders: told when the market changes and when to load again. */
interface MarketSwitchListener {
    fun setMarket(market: String?)

    fun refresh()
}
