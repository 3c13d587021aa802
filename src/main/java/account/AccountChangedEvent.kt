package account

/** Posted on the RxBus after the order screen switched to another trade account. */
class AccountChangedEvent
