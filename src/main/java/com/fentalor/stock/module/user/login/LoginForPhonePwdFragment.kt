/*
 * Runs a login screen that takes a phone number and a password. The binding is inflated in
 * onCreateView and wired in onViewCreated. A throttled login click first makes sure the policy
 * checkbox is ticked, then asks PhoneCheckPresenter to check the number. The presenter's callback
 * sets isOrg and calls submitLogin, which sends the encrypted password and turns each result code
 * into a dialog, a toast or a move to the captcha or reset page. The checkbox and
 * loginVM.policyChecked are kept in step, and the phone inputs are refilled from loginVM on each
 * resume.
 */
package com.fentalor.stock.module.user.login

import dialogs.DialogHelper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentLoginPhonePwdBinding
import com.fentalor.stock.module.user.CaptchaActivity
import com.fentalor.stock.module.user.ResetPasswordPhoneActivity
import com.fentalor.stock.utils.PasswordEncoder
import com.fentalor.stock.utils.TradeAuthUtil
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.user.response.CheckPhoneResp
import com.yx.basic.model.http.engine.base.BaseResponse
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding4.view.clicks

/**
 * 手机号 + 密码登录页
 */
class LoginForPhonePwdFragment : BaseLoginFragment() {
    private lateinit var viewBinding: FragmentLoginPhonePwdBinding
    private var presenter: PhoneCheckPresenter? = null
    /**
     * Set by the presenter callback just before submitLogin runs, then passed to the login call
     * and to every captcha page intent, so it always matches the most recent phone check.
     */
    private var isOrg = false
    /**
     * Wall-clock time of the last onStop, in milliseconds. It starts at 0, so on the first onStart
     * the gap is far over two minutes and the password field is cleared.
     */
    private var lastStopTime: Long = 0

    override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentLoginPhonePwdBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs after onStart on each return to the screen, so any phone number typed in the field
        // is overwritten by the values held in loginVM.
        restoreInputs()
    }

    override fun onStart() {
        super.onStart()
        // 离开页面超过两分钟则清空密码
        if (System.currentTimeMillis() - lastStopTime > 2 * 60 * 1000) {
            // Safe to reach because onCreateView sets viewBinding before onStart can run.
            viewBinding.passwordInput.editText.setText("")
        }
    }

    override fun onStop() {
        super.onStop()
        lastStopTime = System.currentTimeMillis()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(viewBinding)
    }

    private fun initViews(vb: FragmentLoginPhonePwdBinding) {
        // Must come before the click subscriptions because the login subscriber reaches the
        // presenter through the fragment's field.
        initPresenter()
        vb.passwordInput.setAfterTextChangeListener {
            onLoginInputChanged()
        }
        // 隐私协议
        val policyViewBinding = vb.policy
        policyViewBinding.tvPolicy.setText(R.string.login_privacy_tips)
        policyViewBinding.tvPolicy.setOnClickListener {
            policyViewBinding.checkBox.setChecked(!policyViewBinding.checkBox.isChecked)
        }
        loginVM.bindPolicyText(policyViewBinding.tvPolicy)
        // Takes the checkbox's starting state from the view model, with null counting as
        // unchecked. The observer below keeps it in step with later changes.
        policyViewBinding.checkBox.setChecked(loginVM.policyChecked.value ?: false)
        policyViewBinding.checkBox.setOnCheckedChangeListener(OnCheckedChangeListener { buttonView, isChecked ->
            loginVM.setPolicyChecked(isChecked)
        })
        loginVM.policyChecked.observe(viewLifecycleOwner, Observer { checked ->
            policyViewBinding.checkBox.setChecked(checked)
        })
        // throttleFirst lets only the first click in each 500 ms window through. For example, two
        // taps 300 ms apart open the reset page once.
        vb.tvForgetPassword.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(object : NextObserver<Unit>() {
                override fun onNext(unit: Unit) {
                    openResetPasswordPage()
                }
            })
        vb.btnLogin.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(LoginClickSubscriber(vb, this))
        viewBinding.etPhoneNumber.initHistoryLoginUsers()
    }

    /**
     * Holds the binding and the fragment directly. It reads the inputs when the click arrives, not
     * when it subscribes.
     */
    private class LoginClickSubscriber(
        private val binding: FragmentLoginPhonePwdBinding,
        private val fragment: LoginForPhonePwdFragment
    ) : NextObserver<Unit>() {
        override fun onNext(unit: Unit) {
            if (!binding.policy.checkBox.isChecked) {
                // 提示同意隐私协议
                fragment.showPolicyTipsDialog {
                    // Ticking the box also fires the checked-change listener, which writes the new
                    // state to loginVM before the phone check starts.
                    binding.policy.checkBox.isChecked = true
                    fragment.presenter?.checkPhone(
                        fragment.getAreaCode(), fragment.getPhoneNumber()
                    )
                }
            } else {
                fragment.presenter?.checkPhone(
                    fragment.getAreaCode(), fragment.getPhoneNumber()
                )
            }
        }
    }

    private fun openResetPasswordPage() {
        val activity = baseActivityOrNull ?: return
        val intent = Intent(activity, ResetPasswordPhoneActivity::class.java)
        intent.putExtra("key_area_code", getAreaCode())
        intent.putExtra("key_phone", getPhoneNumber())
        // Cancel or OK closes the host activity with that same code. Result 401 instead puts the
        // returned area code and phone back into the form. An empty area code is ignored, and a
        // missing phone becomes an empty string.
        activity.startActivityForResult(intent) { resultActivity, _, resultCode, data ->
            when (resultCode) {
                BaseActivity.RESULT_CODE_CANCEL, Activity.RESULT_OK -> {
                    resultActivity.setResult(resultCode)
                    resultActivity.finish()
                }

                401 -> {
                    val areaCode = data.getStringExtra("key_area_code")
                    if (!areaCode.isNullOrEmpty()) {
                        viewBinding.etPhoneNumber.areaCode = areaCode
                    }
                    val phone = data.getStringExtra("key_phone") ?: ""
                    viewBinding.etPhoneNumber.editText.setText(phone)
                    viewBinding.etPhoneNumber.editText.setSelection(phone.length)
                }
            }
        }
    }

    private fun initPresenter() {
        // Both user-type callbacks below lead to submitLogin. The only difference is the isOrg
        // flag they set first.
        presenter = PhoneCheckPresenter(baseActivity)
        presenter?.setCallback(object : PhoneCheckPresenter.PhoneCheckCallback {
            override fun onOrgUser() {
                this@LoginForPhonePwdFragment.isOrg = true
                submitLogin()
            }

            override fun onPersonalUser() {
                this@LoginForPhonePwdFragment.isOrg = false
                submitLogin()
            }

            // Returns false for every response.
            override fun interceptResponse(response: BaseResponse<CheckPhoneResp>): Boolean {
                return false
            }
        })
    }

    private fun getAreaCode(): String {
        return viewBinding.etPhoneNumber.areaCode
    }

    private fun getPhoneNumber(): String {
        return viewBinding.etPhoneNumber.inputString
    }

    private fun getPassword(): String {
        return viewBinding.passwordInput.inputString
    }

    private fun restoreInputs() {
        val phoneInput = viewBinding.etPhoneNumber
        phoneInput.areaCode = loginVM.areaCode
        val phone = loginVM.phoneNumber ?: ""
        phoneInput.editText.setText(phone)
        phoneInput.editText.setSelection(phone.length)
    }

    /**
     * Reads all three inputs when the presenter callback fires, so edits made while the check was
     * running are included. It returns without doing anything if the activity is gone.
     */
    private fun submitLogin() {
        val areaCode = getAreaCode()
        val phoneNumber = getPhoneNumber()
        val password = getPassword()
        val activity = baseActivityOrNull ?: return
        LoginUserSource.login(
            activity,
            areaCode,
            phoneNumber,
            PasswordEncoder.encrypt(password),
            isOrg
        ) { code, message ->
            when (code) {
                // This code shows a hint dialog whose confirm button opens the captcha page.
                // Cancel does nothing.
                300701 -> {
                    DialogHelper.showWithHint(
                        baseActivity,
                        getString(R.string.phone_number_no_register),
                        getString(R.string.go_to_register),
                        { openCaptchaPage() },
                        getString(R.string.cancel),
                        null,
                    )
                }

                // Shows the server message, with a button that goes to the reset password page.
                300702 -> {
                    DialogHelper.showWithHint(
                        baseActivity,
                        message,
                        getString(R.string.find_password),
                        { openResetPasswordPage() },
                        getString(R.string.close), null
                    )
                }

                300102 -> {
                    DialogHelper.showTitledDialog(
                        baseActivity,
                        message,
                        null,
                        getString(R.string.i_know)
                    )
                }

                300705 -> {
                    showNoLoginPwdDialog(message)
                }

                // Each of these codes shows the same network error toast.
                108000,
                108007,
                108008,
                108009,
                108010,
                108011,
                108014,
                108015 -> {
                    DialogHelper.showStringToast(R.string.network_error_try_again)
                }

                300706,
                300707 -> {
                    DialogHelper.showDialog(baseActivity,
                        getString(R.string.warm_prompt),
                        getString(R.string.captcha_login_to_activate),
                        getString(R.string.to_activate),
                        { openCaptchaPage() },
                        getString(R.string.cancel),
                        null,
                        false)
                }

                else -> {
                    // Any code not listed above falls back to a toast of the server message.
                    DialogHelper.showToast(message)
                }
            }
        }
    }

    private fun openCaptchaPage() {
        val activity = baseActivityOrNull ?: return
        val intent = Intent(activity, CaptchaActivity::class.java)
        // Service type 3 is passed along with the area code and phone currently in the form, and
        // with isOrg.
        intent.putExtra("key_service_type", 3)
        intent.putExtra("key_area_code", getAreaCode())
        intent.putExtra("key_phone", getPhoneNumber())
        intent.putExtra("key_is_org", isOrg)
        activity.startActivityForResult(intent) { resultActivity, _, resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                resultActivity.setResult(resultCode)
                resultActivity.finish()
                TradeAuthUtil.jumpOpenAccount(resultActivity)
            }
        }
    }

    private fun showNoLoginPwdDialog(title: String?) {
        val activity = baseActivityOrNull ?: return
        // Builds the dialog from a layout. The confirm button in it starts the same captcha intent
        // as openCaptchaPage and handles the result the same way.
        val dialog = DialogHelper.createLayoutDialog(activity, R.layout.no_login_pwd_dialog, false)
        val contentTv = dialog.findChildView<TextView>(R.id.content_tv)
        // The title goes into the body text view, so a null message leaves the body empty.
        contentTv.text = title
        dialog.findChildView<View>(R.id.tv_cancel).setOnClickListener { v: View? ->
            dialog.dismiss()
        }
        val tvConfirm = dialog.findChildView<TextView>(R.id.tv_confirm)
        tvConfirm.setText(R.string.captcha_login)
        tvConfirm.setOnClickListener { v: View? ->
            dialog.dismiss()
            //跳转验证码页面
            val intent = Intent(
                activity, CaptchaActivity::class.java
            )
            intent.putExtra(
                "key_service_type", 3
            )
            intent.putExtra("key_area_code", getAreaCode())
            intent.putExtra("key_phone", getPhoneNumber())
            intent.putExtra("key_is_org", isOrg)
            activity.startActivityForResult(intent) { resultActivity, _, resultCode, _ ->
                if (resultCode == Activity.RESULT_OK) {
                    resultActivity.setResult(resultCode)
                    resultActivity.finish()
                    TradeAuthUtil.jumpOpenAccount(resultActivity)
                }
            }
        }
    }

    /**
     * The login button is enabled only when both fields are non-empty. For example, phone "138"
     * with an empty password leaves it disabled.
     */
    override fun onLoginInputChanged() {
        val phoneNumber = getPhoneNumber()
        val password = getPassword()
        viewBinding.btnLogin.isEnabled = phoneNumber.isNotEmpty() && password.isNotEmpty()
    }
}
