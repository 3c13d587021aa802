/*
 * Biometric lock screen that starts the system prompt by itself and reports the result through
 * three optional callbacks. In init a click on the biometric panel is posted. Callbacks assigned
 * right after construction are therefore in place when the prompt opens. Without a strong enrolled
 * biometric, a dialog is shown instead. Otherwise success calls onSuccess, and errors branch by
 * code: -12 turns the lock switch off and offers password entry, 11 shows the no-biometric dialog,
 * and others show the message and call onFail.
 */
package com.fentalor.stock.module.trade.views

import dialogs.DialogHelper

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.LayoutLockBinding

class LockLayout(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Inflated into this view on first access, which is the listener setup in init.
     */
    private val binding by lazy { LayoutLockBinding.inflate(LayoutInflater.from(context), this) }

    init {
        binding.layoutBiometric.setOnClickListener {
            if (SecureManager.hasNoEnrolledStrongBiometric()) {
                showNoBiometricDialog()
            } else {
                verifyTradePassword()
            }
        }
        binding.tvVerifyByPassword.setOnClickListener {
            onVerifyByPassword?.invoke()
        }
        binding.layoutBiometric.post {
            binding.layoutBiometric.performClick()
        }
    }

    /** 生物识别变更 */
    private fun showBiometricChangedDialog() {
        // Without an Activity context no dialog appears, so onVerifyByPassword is not reached from
        // here.
        val activity = (context as? Activity) ?: return
        DialogHelper.showDialogConfirm(
            activity,
            activity.getString(R.string.tips_title),
            activity.getString(R.string.face_touch_id_have_change_tips_2)
        ) {
            onVerifyByPassword?.invoke()
        }
    }

    /** 未录入生物识别 */
    private fun showNoBiometricDialog() {
        val activity = context as? Activity
        if (activity != null) {
            DialogHelper.showDialogConfirm(
                activity,
                activity.getString(R.string.failed_to_open),
                activity.getString(R.string.can_not_find_any_biometric_tip)
            ) {

            }
        }
    }

    /** 解锁 */
    private fun verifyTradePassword() {
        // If the context is not a FragmentActivity, the click ends silently with no prompt and no
        // callback.
        val activity = context as? FragmentActivity ?: return
        SecureManager.authenticateWithBiometric(
            activity,
            4,
            1,
            {
                // Null callbacks are skipped through ?., so an unset handler means no action.
                onSuccess?.invoke()
            },
            { errCode, errorMsp ->
                when (errCode) {
                    // 生物识别信息已变更：关闭开关并提示
                    -12 -> {
                        SecureManager.setLockSwitch(false)
                        showBiometricChangedDialog()
                    }
                    // 没有可用生物识别
                    11 -> {
                        showNoBiometricDialog()
                    }
                    else -> {
                        // The error text is shown to the user before onFail receives the same
                        // string.
                        DialogHelper.showErrorMessage(errorMsp)
                        onFail?.invoke(errorMsp)
                    }
                }
            }
        )
    }

    var onSuccess: (() -> Unit)? = null

    var onFail: ((String) -> Unit)? = null

    var onVerifyByPassword: (() -> Unit)? = null

    fun setName(name: String) {
        binding.tvName.text = name
    }
}
