package event

/** Posted on the RxBus with the number of holdings a market's hold list shows. */
class HoldRecordEvent(val market: String?, val holdCount: Int)
