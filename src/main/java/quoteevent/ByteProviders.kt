package quoteevent

/** Posted on the RxBus when the quote pages should fetch their tick, broker and deal data again. */
class ByteProviders
