/*
 * Screen for setting a new secondary password: Next is enabled only while both fields hold 6 to 10
 * characters. Next checks that the two entries match and requests a captcha for the account passed
 * in the intent. It then opens FlowSecurityCodeCaptchaActivity with the password and the returned
 * OTP data, and this screen closes when that screen returns.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivitySecurityCodeSettingBinding
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader

/**
 * 设置二次密码
 */
class SecurityCodeSettingActivity : BaseBindActivity<ActivitySecurityCodeSettingBinding>() {

    /**
     * Built lazily on first access through the userLoader getter.
     */
    private val userLoaderLazy: Lazy<UserLoader> = lazy { UserLoader() }

    companion object {
        /**
         * account may be null; it is stored under "key_account" and later passed unchanged to the
         * captcha request and the captcha screen.
         */
        fun launchForResult(activity: BaseActivity, account: String?, result: ActivityResultListener<BaseActivity>) {
            val intent = Intent(activity, SecurityCodeSettingActivity::class.java)
            intent.putExtra("key_account", account)
            activity.startActivityForResult(intent, result)
        }

    }

    private fun updateNextEnabled() {
        val password1 = mViewBinding.etPassword.editText.text.toString()
        val password2 = mViewBinding.etConfirmPassword.editText.text.toString()
        val password1Length = password1.length
        val password2Length = password2.length
        // Both fields follow the same rule: lengths of 6 and 10 enable the button, while 6 and 11
        // disable it. Only lengths are checked here; whether the entries match is checked on tap.
        mViewBinding.btNext.isEnabled = 6 <= password1Length && password1Length < 11 && 6 <= password2Length && password2Length < 11
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only afterTextChanged is used; the other two callbacks are required by TextWatcher and
        // left empty.
        mViewBinding.etPassword.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateNextEnabled()
            }
        })
        mViewBinding.etConfirmPassword.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateNextEnabled()
            }
        })
        // Read once at creation and captured by the click handler below.
        val account = intent?.getStringExtra("key_account")
        mViewBinding.btNext.setOnClickListener {
            // Unlike SecurityCodeModifyActivity, the raw text is compared and forwarded without
            // ListFilterUtils filtering.
            val password1 = mViewBinding.etPassword.editText.text.toString()
            val password2 = mViewBinding.etConfirmPassword.editText.text.toString()
            if (password1 != password2) {
                DialogHelper.showErrorMessage(
                    getString(R.string.twise_password_no_match))
                return@setOnClickListener
            }
            // The response carries otpRandomCode, otpType and otpDestination, which are forwarded
            // with the password and account to the captcha screen.
            userLoader.requestFlowSecurityCodeCaptcha(account)
                .compose(this.bindToLifecycle())
                .compose(DelayedTipTransformer(this))
                .subscribe { resp ->
                    if (resp.isSuccess) {
                        val otpRandomCode = resp.data.otpRandomCode
                        val otpType = resp.data.otpType
                        val otpDestination = resp.data.otpDestination
                        // 验证码页面返回后关闭当前页面
                        FlowSecurityCodeCaptchaActivity.start(
                            this@SecurityCodeSettingActivity, otpType, password1, otpRandomCode,
                            otpDestination, account,
                            ActivityResultListener { _, _, resultCode, _ ->
                                setResult(resultCode)
                                // The captcha screen's result code is passed on to the caller,
                                // and any return from it closes this screen.
                                finish()
                            })
                    } else {
                        // On failure the message is shown and this screen stays open, so the user
                        // can retry with the same entries.
                        DialogHelper.showErrorMessage(resp.msg)
                    }
                }
        }
    }

    private val userLoader: UserLoader
        get() = userLoaderLazy.value
}
