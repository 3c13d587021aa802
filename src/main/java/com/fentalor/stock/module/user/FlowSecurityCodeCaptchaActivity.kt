/*
 * Verifies the user by SMS or email captcha and then obtains the security code token pair. Callers
 * enter through start, which turns "E"/"S" into the TYPE extra and passes the password, random
 * code, destination and key account as extras. The send button starts disabled and a 120-second
 * countdown begins as soon as the screen opens; only onFinish enables the button again. Submitting
 * sends the captcha with the encrypted password. On success it stores swToken and swTokenSecret in
 * the cached user info, sets RESULT_OK and finishes. The countDownTimer field is shared by the
 * initial start, a successful resend and onDestroy.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFlowSecurityCodeCaptchaBinding
import com.fentalor.stock.utils.PasswordEncoder
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader

class FlowSecurityCodeCaptchaActivity : BaseBindActivity<ActivityFlowSecurityCodeCaptchaBinding>() {

    private val userLoader: UserLoader by lazy { UserLoader() }
    private var countDownTimer: CountDownTimer? = null
    /**
     * Null when start got a type other than "E" or "S". In that case neither branch in onCreate
     * runs and the title and description keep their layout text.
     */
    private val type: String? by lazy { intent.getStringExtra("TYPE") }
    /**
     * Missing extras become empty strings, so these three lazy values are never null.
     */
    private val password: String by lazy { intent.getStringExtra("PASSWORD") ?: "" }
    private val randomCode: String by lazy { intent.getStringExtra("RANDOM_CODE") ?: "" }
    private val destination: String by lazy { intent.getStringExtra("Destination") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if ("TYPE_EMAIL" == type) {
            mViewBinding.verifyTitle.text = getString(R.string.verify_email)
            mViewBinding.verifyDesc.text = getString(R.string.security_code_email_captcha_desc_pattern, destination)
        }
        if ("TYPE_PHONE" == type) {
            mViewBinding.verifyTitle.text = getString(R.string.verify_phone)
            mViewBinding.verifyDesc.text = getString(R.string.security_code_sms_captcha_desc_pattern, destination)
        }
        //验证码
        mViewBinding.captcha.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val captcha: String = mViewBinding.captcha.getText().toString()
                // Any non-empty text enables submit, including whitespace only. The initial
                // enabled state comes from the layout, not from here.
                mViewBinding.submit.isEnabled = captcha.isNotEmpty()
            }
        })
        val keyAccount = intent.getStringExtra("key_account")
        //提交
        mViewBinding.submit.setOnClickListener {
            val captcha = mViewBinding.captcha.text.toString()
            // The password is passed through PasswordEncoder.encrypt; keyAccount may be null when
            // the extra is absent.
            userLoader.requestFlowSecurityCodeKey(keyAccount, captcha, randomCode, PasswordEncoder.encrypt(password))
                .compose(bindToLifecycle())
                .compose(DelayedTipTransformer(this))
                .subscribe(
                    { resp ->
                        if (resp.isSuccess) {
                            // These two fields are the ones FlowSecurityCodeActivity checks to
                            // decide whether the code is enabled.
                            SingleManager.getUserInfo().swToken = resp.data.swToken
                            SingleManager.getUserInfo().swTokenSecret = resp.data.swTokenSecret
                            DialogHelper.showErrorMessage(getString(R.string.mobile_security_code_enabled))
                            // This result reaches the listener that was passed to start.
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            DialogHelper.showErrorMessage(resp.msg)
                        }
                    },
                )
        }
        //发送验证码
        mViewBinding.sendCaptcha.setEnabled(false)
        mViewBinding.sendCaptcha.setOnClickListener {
            // keyAccount is passed even when null, which happens when start received null.
            userLoader.requestFlowSecurityCodeCaptcha(keyAccount)
                .compose(bindToLifecycle())
                .compose(DelayedTipTransformer(this))
                .subscribe(
                    { resp ->
                        if (resp.isSuccess) {
                            //发送成功
                            countDownTimer = createCountDownTimer()
                            // createCountDownTimer cancels any running timer before the new one
                            // replaces it in the field.
                            countDownTimer?.start()
                        } else {
                            DialogHelper.showErrorMessage(resp.msg)
                        }
                    },
                )
        }
        // The countdown runs from the moment the screen opens, so the send button stays disabled
        // with a countdown label for the first 120 seconds.
        countDownTimer = createCountDownTimer()
        countDownTimer?.start()
    }

    private fun createCountDownTimer(): CountDownTimer {
        // Cancelling the previous timer keeps two timers from writing to the same button at once.
        countDownTimer?.cancel()
        return object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adding 1 keeps the label from ever showing 0. For example, 119500 ms left gives
                // 119 + 1 = 120, and 500 ms left gives 0 + 1 = 1.
                val seconds = millisUntilFinished / 1000 + 1
                mViewBinding.sendCaptcha.isEnabled = false
                mViewBinding.sendCaptcha.text = getString(R.string.reissued_after_pattern_s, seconds.toString())
            }

            override fun onFinish() {
                mViewBinding.sendCaptcha.isEnabled = true
                mViewBinding.sendCaptcha.text = getString(R.string.reget_captcha)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further onTick and onFinish calls from touching the views after the
        // activity is destroyed.
        countDownTimer?.cancel()
    }

    companion object {

        /**
         * @param type 验证方式:S-短信验证码，E-邮箱验证码
         */
        fun start(
            activity: BaseActivity,
            type: String,
            password: String,
            randomCode: String,
            destination: String,
            keyAccount: String?,
            listener: ActivityResultListener<BaseActivity?>,
        ) {
            val intent = Intent(activity, FlowSecurityCodeCaptchaActivity::class.java)
            // A type other than "E" or "S" leaves the TYPE extra unset.
            if ("E" == type) {
                intent.putExtra("TYPE", "TYPE_EMAIL")
            }
            if ("S" == type) {
                intent.putExtra("TYPE", "TYPE_PHONE")
            }
            intent.putExtra("PASSWORD", password)
            intent.putExtra("RANDOM_CODE", randomCode)
            intent.putExtra("Destination", destination)
            intent.putExtra("key_account", keyAccount)
            // Uses BaseActivity's listener overload, so the listener receives the RESULT_OK set
            // after a successful submit.
            activity.startActivityForResult(intent, listener)
        }

    }

}
