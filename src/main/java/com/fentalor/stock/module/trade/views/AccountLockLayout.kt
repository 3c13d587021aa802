/*
 * Lock screen for the trading account that adds a two-factor password path to TradeLockLayout and
 * clears secure state on success. refresh drives it: the view shows only while SecureManager
 * requires the account lock, and the phone number and inputs are reset. It then picks the
 * biometric or password panel through updateLockVisibility and may start verification on its own.
 * onUnlockError falls back to the password panel when a biometric error allows it.
 * unlockByPassword always hands true to the parent.
 */
package com.fentalor.stock.module.trade.views

import app.setting.allFeaturesEnabled

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.common.SingleManager
import feature.FeatureKey

class AccountLockLayout(
    context: Context,
    attrs: AttributeSet?
) : TradeLockLayout(context, attrs) {

    init {
        // Assigned in init, so each instance runs SecureClearAction on success without the owner
        // setting it.
        onSuccess = SecureClearAction
    }

    private fun isTwoFactorEnabled(): Boolean =
        allFeaturesEnabled(FeatureKey.SETTING_2FA)

    private fun isTradePasswordSet(): Boolean =
        SingleManager.getUserInfo().isTradePassword

    /**
     * The argument only swaps the biometric panel and the password panel with their switch links.
     * The two password inputs and the confirm button follow the 2FA flag and whether a trade
     * password is set. So with 2FA on and no trade password, the etPassword2fa call gets true.
     */
    private fun updateLockVisibility(isHasBiometric: Boolean) {
        ViewUtils.setVisible(binding.layoutBiometric, isHasBiometric)
        ViewUtils.setVisible(binding.tvVerifyByPassword, isHasBiometric)
        ViewUtils.setVisible(binding.layoutTradePasswordLogin, !isHasBiometric)
        ViewUtils.setVisible(binding.tvVerifyByBiometric, !isHasBiometric)
        ViewUtils.setGone(binding.etPassword, isTwoFactorEnabled())
        ViewUtils.setGone(binding.etPassword2fa, !isTwoFactorEnabled() || !isTradePasswordSet())
        ViewUtils.setGone(binding.tvTradeLoginConfirm, isTwoFactorEnabled())
    }

    /**
     * 生物识别出错时切换到密码解锁。
     * -12：生物识别信息已变更
     *  11：没有可用生物识别
     * 这两种情况不切换。
     */
    override fun onUnlockError(bioErrCode: Int) {
        // Any other code, such as 5, switches to the password panel.
        if (bioErrCode != -12 && bioErrCode != 11) {
            updateLockVisibility(false)
        }
    }

    /**
     * 第二个参数始终传入 true。
     */
    override fun unlockByPassword(encryptPassword: String, needHideKeyInput: Boolean, showError: Boolean) {
        // The password is only verified (no trade login), whatever the caller passes.
        super.unlockByPassword(encryptPassword, true, showError)
    }

    override fun refresh(isNeedSetBiometry: Boolean) {
        // Inputs and panels below are still reset when the lock is not required; the early return
        // only skips starting verification.
        ViewUtils.setVisible(this, SecureManager.isAccountLockRequired())
        // If reading user info throws, the phone text stays as it was and refresh goes on.
        runCatching {
            binding.tvPhoneNumber.text = SingleManager.getUserInfo().encryptPhoneNumber
        }
        clearInputs()
        val useBiometric = canUseBiometric()
        updateLockVisibility(useBiometric)
        if (!SecureManager.isAccountLockRequired()) {
            return
        }
        if (!isNeedSetBiometry) {
            return
        }
        // With 2FA on but no trade password, true is sent to verifyClickEmitter (if set).
        // Otherwise, the password panel with a visible 2FA field gets posted focus, and the
        // biometric panel gets a posted click that opens the prompt. With 2FA off and no
        // biometric, nothing starts.
        if ((isTwoFactorEnabled() && !isTradePasswordSet())) {
            verifyClickEmitter?.onNext(true)
        } else {
            when {
                !useBiometric && binding.etPassword2fa.visibility == View.VISIBLE -> binding.etPassword2fa.post {
                    binding.etPassword2fa.focusInput()
                }
                useBiometric -> binding.layoutBiometric.post {
                    binding.layoutBiometric.performClick()
                }
            }
        }
    }
}
