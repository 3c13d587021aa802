package events

/** Event on the RxBus: the watchlist data changed, so a showing holdings page re-sorts its rows. */
class DataChangeEvent
