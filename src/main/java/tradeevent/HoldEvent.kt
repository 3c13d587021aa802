package tradeevent

/** Event on the RxBus: the holdings changed, so the watchlist refreshes its quotes. */
class HoldEvent
