package event

/** Event on the RxBus. */
class AboutRedDotEvent
