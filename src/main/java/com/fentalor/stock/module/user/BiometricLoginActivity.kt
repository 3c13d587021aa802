/*
 * Login screen that uses biometrics for a stored account. With no stored login config it turns the
 * biometric switch off and closes at once. Otherwise it shows the stored account and offers a
 * biometric login or a switch to other login methods. A passed biometric check starts
 * verification, and two verification codes disable biometrics and close the screen. Prompt failure
 * codes decide whether to dismiss the loading state, warn that enrolment changed, show a blocking
 * dialog that closes the screen, or show a toast.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.os.Bundle
import android.view.View
import app.lifecycle.BiometricLogin
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.ActivityBiometricLoginBinding
import com.yx.basic.base.BaseBindActivity

class BiometricLoginActivity : BaseBindActivity<ActivityBiometricLoginBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BiometricLogin.loginConfig == null) {
            BiometricLogin.setBiometricSwitch(false)
            finish()
            return
        }
        
        mViewBinding.run {
            val pair = BiometricLogin.loginProfile
            // The first element of the stored profile is the account shown; a null profile leaves
            // the text empty.
            tvAccount.text = pair?.first

            tvOtherLogin.setOnClickListener {
                onOtherLoginClick(it)
            }

            btnBiometricLogin.setOnClickListener {
                onBiometricButtonClick(it)
            }
        }
    }

    private fun onBiometricButtonClick(view: View) {
        DialogHelper.createBottomSheet(this, false)
        SecureManager.authenticateWithBiometric(this, 3, 1, {
            BiometricLogin.startVerification(this, { code, msg ->
                if (code == 50002 || code == 600030) {
                    DialogHelper.showToast(msg)
                    BiometricLogin.setBiometricSwitch(false)
                    this.finish()
                }
            })
        }, { code, message ->
            when (code) {
                -11, 5, 10 -> {
                    DialogHelper.dismissLoading()
                }
                -12 -> {
                    DialogHelper.dismissLoading()
                    BiometricLogin.setBiometricSwitch(false)//系统生物识别信息有变化
                    // The switch is already off, so closing the tip dialog finishes the screen.
                    showBiometricChangeTips()
                }
                13 -> {
                    DialogHelper.dismissLoading()
                }
                // The dialog cannot be cancelled, so its confirm button is the only way out;
                // confirming dismisses loading and finishes the screen.
                7, 9-> {
                    val dialog = DialogHelper.showTitledDialog(this,message, {
                        finishOnErrorConfirm()
                    }, getString(R.string.confirm))
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                }
                else -> {
                    // Any other code shows the prompt's message and keeps the screen open.
                    DialogHelper.showToast(message)
                    DialogHelper.dismissLoading()
                }
            }
        })
    }

    private fun onOtherLoginClick(view: View) {
        // The dialog has an empty title; confirming finishes this screen and cancelling runs
        // onDialogCancel.
        DialogHelper.showDialog(this, "",
            getString(R.string.change_other_login_way),
            getString(R.string.other_login_methods), {
                finishOnOtherLogin()
            }, getString(R.string.cancel), {
                onDialogCancel()
            }, false
        )
    }

    private fun finishOnOtherLogin() {
        this.finish()
    }

    /**
     * Has no effect, so the screen stays open after cancel.
     */
    private fun onDialogCancel() {
    }

    private fun showBiometricChangeTips() {
        val tipDesc = getString(R.string.face_touch_id_have_change_tips_2)

        DialogHelper.showDialogConfirm(this, getString(R.string.tips_title), tipDesc, {
            finishOnTipsConfirm()
        })
    }

    private fun finishOnTipsConfirm() {
        this.finish()
    }

    private fun finishOnErrorConfirm() {
        DialogHelper.dismissLoading()
        this.finish()
    }
}
