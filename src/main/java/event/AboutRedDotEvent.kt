package event

/** Event on the RxBus: whether the Me tab's About row shows its red dot. */
class AboutRedDotEvent(@JvmField val showRedDot: Boolean)
