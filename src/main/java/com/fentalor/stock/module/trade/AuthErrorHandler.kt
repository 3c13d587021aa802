/*
 * Handles the result of a trade authentication for an order form. On success it refreshes the
 * form. On failure, a fixed set of codes clears the stored biometric and two-factor settings and
 * asks the user to log in to trading again, and every other code shows the message.
 */
package com.fentalor.stock.module.trade

import dialogs.DialogHelper

import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager

class AuthErrorHandler(private val fragment: BaseTradeOrderFragment<*>) : (Boolean, Int?, String) -> Unit {
    override fun invoke(success: Boolean, errorCode: Int?, message: String) {
        if (success) {
            fragment.refresh()
        } else {
            when (errorCode) {
                // For these three codes, both biometric lock switches are turned off and the trade
                // password 2fa value is emptied before the prompt; a null code falls to the else
                // branch.
                600003, 600007, 50002 -> {
                    SecureManager.setTradeBiometricLockSwitch(false)
                    SecureManager.setAccountBiometricLockSwitch(false)
                    SecureManager.setTradePassword2fa("")
                    DialogHelper.showConfirmNoTitle(
                        fragment.requireActivity(),
                        fragment.getString(R.string.biometric_unlocking_for_transactions_has_expired)
                    ) {
                        retryAfterUnlock(fragment)
                    }
                }
                else -> {
                    DialogHelper.showErrorMessage(message)
                }
            }
        }
    }

    private fun retryAfterUnlock(fragment: BaseTradeOrderFragment<*>) {
        fragment.checkTradeLogin()
    }
}
