package shared

/** Event on the RxBus: the user switched to another trade account. */
class AccountSwitchedEvent
