package callback

/** Told when an order of a today-orders list has been cancelled. */
interface OrderCancelCallBack {
    fun onOrderCancelled()
}
