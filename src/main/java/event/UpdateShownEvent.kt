package event

/** Posted on the RxBus when the app-update prompt was shown. */
class UpdateShownEvent
