package event

/** Posted on the RxBus when the watchlist changed; source is the class that changed it. */
class GreyFlag(val source: String?)
