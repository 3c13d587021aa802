package event

/** Posted on the RxBus with the number of condition orders of a market. */
class ConditionOrderEvent(val orderCount: Int, val market: String?)
