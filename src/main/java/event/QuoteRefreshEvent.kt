package event

/** Posted on the RxBus to reload the shown quote. */
class QuoteRefreshEvent
