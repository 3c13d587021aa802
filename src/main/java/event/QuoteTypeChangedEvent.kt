package event

/** Posted on the RxBus when the quote level of the shown stock changed. */
class QuoteTypeChangedEvent
