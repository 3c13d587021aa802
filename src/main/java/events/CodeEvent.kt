package events

/** Posted on the RxBus when a code key of the special keyboard (205 to 208) is pressed. */
class CodeEvent(val code: Int)
