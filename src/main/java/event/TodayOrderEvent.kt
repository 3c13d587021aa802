package event

/** Posted on the RxBus with the day's order count and pending count of a market. */
class TodayOrderEvent(val orderCount: Int, val pendingCount: Int, val market: String?)
