package assetevent

/** Event on the RxBus: the watchlist moves its group selection back to the first group. */
class ListStatus
