package event

/** Event on the RxBus: the asset amounts were hidden or shown. */
class SecurityType2(private val amountHidden: Boolean) {
    fun isAmountHidden(): Boolean = amountHidden
}
