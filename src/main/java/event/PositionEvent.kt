package event

/** Event on the RxBus: the stock list position the landscape screen ended on. */
class PositionEvent(val position: Int, val stockId: String?)
