package event

/** Posted on the RxBus when quotes fell back to delayed quotes. */
class DelayQuoteEvent
