package support

import com.fentalor.stock.common.secure.SecureManager

/**
 * Whether an order must be verified (trade password or biometrics) before it is sent: the trade
 * unlock has run out.
 */
object TradeSecurity {
    @JvmStatic
    fun isVerifyRequired(): Boolean = SecureManager.needsTradeUnlock()
}
