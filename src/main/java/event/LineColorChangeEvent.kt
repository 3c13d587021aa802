package event

/** Posted on the RxBus when the rise/fall colour setting changed. */
class LineColorChangeEvent(val lineColor: Int)
