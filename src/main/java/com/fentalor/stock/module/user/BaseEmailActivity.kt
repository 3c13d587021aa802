/*
 * Base screen for changing the account email with a captcha and the login password. Subclasses
 * hand over every view through the protected setters inside initViews, which onCreate runs before
 * setupListeners. Each text change re-checks whether the confirm button may be enabled. Resend
 * asks for a captcha for the typed email and passes the shared countdown timer along with the
 * request. Confirm sends the captcha, the email and the encoded password; on success it updates
 * the cached user email, returns RESULT_OK and finishes.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.R
import com.fentalor.stock.utils.AppConfigHolder
import com.fentalor.stock.utils.PasswordEncoder
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.views.AuthInputView
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding4.view.clicks

abstract class BaseEmailActivity<T : ViewBinding> : BaseBindActivity<T>() {

    protected val userLoader by lazy { UserLoader() }
    private lateinit var etEmail: AuthInputView
    private lateinit var etCaptcha: AuthInputView
    
    private lateinit var btConfirm: Button
    private lateinit var etLoginPassword: AuthInputView
    private lateinit var tvCantGetCode: TextView
    private lateinit var resendSmsTv: TextView

    /**
     * A value of 1 makes sendCaptcha request business type 3, and any other value requests 4.
     */
    private var captchaType: Int = 1

    // Locks the resend view for 60 s and shows the remaining seconds on it
    private val countDownTimer = object : android.os.CountDownTimer(60000L, 1000L) {
        // After the 60 s run out, the view is clickable again and shows its normal text and
        // colour.
        override fun onFinish() {
            resendSmsTv.isEnabled = true
            resendSmsTv.setTextColor(ResourceUtils.getColor(R.color.textColorPrimary))
            resendSmsTv.text = getString(R.string.reget_captcha)
        }
        override fun onTick(millisUntilFinished: Long) {
            resendSmsTv.isEnabled = false
            resendSmsTv.setTextColor(ResourceUtils.getColor(R.color.colorTipHint))
            // Whole seconds only: 59400 ms left becomes 59 by integer division.
            resendSmsTv.text = String.format(getString(R.string.reget_captcha_s), millisUntilFinished / 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first because setupListeners reads every lateinit view, and an unset one
        // throws UninitializedPropertyAccessException.
        initViews()
        setupListeners()
    }

    override fun onDestroy() {
        // Cancelled so no tick or finish callback touches views after destruction.
        countDownTimer.cancel()
        super.onDestroy()
    }

    abstract fun initViews()

    private fun setupListeners() {
        val inputs = arrayOf(etEmail, etLoginPassword, etCaptcha)
        // All three inputs share one listener, so an edit to any of them re-checks the button.
        inputs.forEach { it.setAfterTextChangeListener { updateConfirmButton() } }

        etCaptcha.editText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                etCaptcha.clearError()
            }
        })

        // Starts disabled and is enabled only by updateConfirmButton, which runs only after a text
        // change.
        btConfirm.isEnabled = false
        // throttleFirst drops taps within 500 ms of an accepted one, so a double tap submits once.
        btConfirm.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe { submitEmailChange() }
        resendSmsTv.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe { sendCaptcha() }

        // Puts the support email from the organization info into the message; the dialog's confirm
        // callback does nothing.
        tvCantGetCode.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            val email = AppConfigHolder.getOrganizationInfo().csEmail
            DialogHelper.showDialogConfirm(this, getString(R.string.still_cant_get_email_code),
                getString(R.string.still_cant_get_email_code_desc_pattern, email)) { }
        }
    }

    private fun updateConfirmButton() {
        val email = etEmail.inputString
        val pwd = etLoginPassword.inputString
        val code = etCaptcha.inputString
        btConfirm.isEnabled = email.isNotEmpty() && pwd.isNotEmpty() && code.isNotEmpty()
    }

    private fun sendCaptcha() {
        val email = etEmail.inputString
        // With no email nothing is requested and the resend view stays enabled.
        if (email.isNullOrEmpty()) {
            return
        }
        // Disabled at once so repeat taps are blocked while the request runs.
        resendSmsTv.isEnabled = false
        val bizType = if (captchaType == 1) 3 else 4
        TradeAuthUtil.requestEmailCaptchaSimple(email, bizType, countDownTimer, this, resendSmsTv)
    }

    private fun submitEmailChange() {
        val code = etCaptcha.inputString
        val email = etEmail.inputString
        // Only the password is encoded; the captcha and email go out as typed.
        val pwd = PasswordEncoder.encode(etLoginPassword.inputString)

        // Disabled during the request; both the result callback and the error callback enable it
        // again.
        btConfirm.isEnabled = false
        userLoader.changeEmail(code, email, pwd)
            .compose(DelayedTipTransformer(this))
            .subscribe({ response ->
                if (response.isSuccess) {
                    DialogHelper.showToast(getString(R.string.modify_success))
                    // The cached user info gets the new email before the caller receives
                    // RESULT_OK.
                    SingleManager.getUserInfo().setEmail(email)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // Shows the server message and leaves the form open for another try.
                    DialogHelper.showToast(response.msg)
                }
                btConfirm.isEnabled = true
            }, {
                // On an error the button is enabled again and no message is shown.
                btConfirm.isEnabled = true
            })
    }
    
    /**
     * Each getter throws if it is read before the matching setter has run.
     */
    protected fun getBtConfirm(): Button = btConfirm
    protected fun getEtEmail(): AuthInputView = etEmail
    protected fun getEtCaptcha(): AuthInputView = etCaptcha
    protected fun getResendSmsTv(): TextView = resendSmsTv
    protected fun getTvCantGetCode(): TextView = tvCantGetCode
    protected fun getEtLoginPassword(): AuthInputView = etLoginPassword

    /**
     * Read only when resend is tapped, so it may be set after onCreate.
     */
    protected fun setCaptchaType(type: Int) {
        this.captchaType = type
    }
    protected fun setResendSmsTv(view: TextView) {
        this.resendSmsTv = view
    }
    protected fun setTvCantGetCode(view: TextView) {
        this.tvCantGetCode = view
    }
    protected fun setEtEmail(view: AuthInputView) {
        this.etEmail = view
    }
    protected fun setEtCaptcha(view: AuthInputView) {
        this.etCaptcha = view
    }
    protected fun setBtConfirm(view: Button) {
        this.btConfirm = view
    }
    protected fun setEtLoginPassword(view: AuthInputView) {
        this.etLoginPassword = view
    }
}
