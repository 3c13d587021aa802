/*
 * Provides the fund-account and password login screen. Text watchers on both fields call
 * onLoginInputChanged, which keeps the login button enabled only while both fields are non-empty.
 * A throttled login tap first requires the policy checkbox, then doLogin encodes the password and
 * passes it to LoginUserSource.login. The policy checkbox and loginVM.policyChecked are kept in
 * step in both directions. Feature flags and the market code decide which links and hints are
 * shown.
 */
package com.fentalor.stock.module.user.login

import dialogs.DialogHelper

import app.setting.anyFeatureEnabled

import app.setting.allFeaturesEnabled

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.lifecycle.BiometricLogin
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentLoginAccountPwdBinding
import com.fentalor.stock.module.user.FundAccountForgetPasswordActivity
import com.fentalor.stock.module.user.LoginBindPhoneActivity
import com.fentalor.stock.utils.PasswordEncoder
import com.fentalor.stock.utils.TradeAuthUtil
import com.yx.basic.common.rx.NextObserver
import feature.FeatureKey
import config.MarketConfig
import router.LinkOpener
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

/**
 * 账号密码登录
 */
class LoginForAccountPwdFragment : BaseLoginFragment() {
    /**
     * Assigned in onCreateView, so getAccount, getPassword and onLoginInputChanged must only run
     * after the view exists.
     */
    private lateinit var viewBinding: FragmentLoginAccountPwdBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentLoginAccountPwdBinding.inflate(inflater, container, false)
        viewBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(viewBinding)
    }

    private fun setupViews(binding: FragmentLoginAccountPwdBinding) {

        // Any edit to either field re-runs onLoginInputChanged, which recomputes the login button
        // state.
        listOf(
            binding.etFundAccount.editText,
            binding.etPassword.editText
        ).forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    onLoginInputChanged()
                }
            })
        }

        // Prefills the saved account and puts the cursor at its end; setText also fires the
        // watcher above.
        if (loginVM.savedAccount.isNotEmpty()) {
            binding.etFundAccount.editText.setText(loginVM.savedAccount)
            binding.etFundAccount.editText.setSelection(loginVM.savedAccount.length)
        }

        // Market code 55 alone gets the numeric-account hint, the example label and the
        // open-account link.
        if (MarketConfig.SHIFU.marketCode == 55) {
            binding.etFundAccount.setHintText(R.string.please_enter_your_security_account_with_numbers)
        }
        binding.tvAccountInputEg.isVisible = MarketConfig.SHIFU.marketCode == 55

        binding.tvOpenAccount.isVisible = MarketConfig.SHIFU.marketCode == 55
        binding.tvOpenAccount.setOnClickListener {
            gotoMainTrade(it)
        }

        // The forgot-password link is hidden when every DIRECT_LOGIN feature is enabled.
        binding.tvForgetPassword.isVisible = !allFeaturesEnabled(FeatureKey.DIRECT_LOGIN)
        // throttleFirst drops repeat taps within 500 ms of the first, so one burst opens one
        // screen.
        binding.tvForgetPassword.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(object : NextObserver<Unit>() {
            override fun onNext(unit: Unit) {
                // With neither SMS nor mail verification enabled, only customer service is
                // offered; otherwise the reset screen opens prefilled with the typed account.
                if (!anyFeatureEnabled(
                        FeatureKey.SETTING_LOGIN2FA_SMS_VERIFICATION,
                        FeatureKey.SETTING_LOGIN2FA_MAIL_VERIFICATION
                    )
                ) {
                    DialogHelper.showWithHint(
                        mActivity,
                        getString(R.string.contact_us_to_find_pwd_tips),
                        getString(R.string.customer_service),
                        { openCustomerService() },
                        getString(R.string.cancel),
                        null
                    )
                } else {
                    FundAccountForgetPasswordActivity.start(
                        context = baseActivity,
                        fundAccount = getAccount()
                    )
                }
            }
        })
        binding.layoutPolicy.let { policyBinding ->
            policyBinding.tvPolicy.setText(R.string.login_privacy_tips)
            // Tapping the policy text toggles the checkbox, and the listener below then pushes the
            // new value to loginVM.
            policyBinding.tvPolicy.setOnClickListener {
                policyBinding.checkBox.isChecked = !policyBinding.checkBox.isChecked
            }
            loginVM.bindPolicyText(policyBinding.tvPolicy)
            // Starts unchecked when the view model holds no value yet.
            policyBinding.checkBox.isChecked = loginVM.policyChecked.value ?: false
            policyBinding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                loginVM.setPolicyChecked(isChecked)
            }
            // Setting the same value does not re-fire the change listener, so this mirror cannot
            // loop back into setPolicyChecked.
            loginVM.policyChecked.observe(viewLifecycleOwner) {
                policyBinding.checkBox.isChecked = it
            }
        }

        // Forced off after the prefill, so login stays disabled until the watchers see both fields
        // filled.
        binding.btnLogin.isEnabled = false

        binding.btnLogin.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            // Without consent, login waits for the policy dialog, whose confirm action ticks the
            // box and then logs in.
            if (!binding.layoutPolicy.checkBox.isChecked) {
                showPolicyTipsDialog {
                    binding.layoutPolicy.checkBox.isChecked = true
                    doLogin()
                }
                return@subscribe
            }
            doLogin()
        }

        binding.etFundAccount.initHistoryLoginUsers()
    }

    private fun gotoMainTrade(it: View) {
        LinkOpener.openLink(it.context, "fentaLor-goto://main_trade")
    }

    private fun getAccount(): String {
        return viewBinding.etFundAccount.inputString
    }

    private fun getPassword(): String {
        return viewBinding.etPassword.inputString
    }

    private fun doLogin() {
        // Returns without logging in when no host activity is available.
        val activity = baseActivityOrNull ?: return
        val account = getAccount()
        // The password is encoded before the call and kept in that form for biometric storage
        // below.
        val pwd = PasswordEncoder.encode(getPassword())
        // For status code 300122 with DIRECT_LOGIN fully enabled, the phone-binding screen opens
        // with the account and service type 6. Any other status, or that feature being off, shows
        // msg as a toast.
        LoginUserSource.login(activity, account, pwd) { s, msg ->
            if (s == 300122 && allFeaturesEnabled(FeatureKey.DIRECT_LOGIN)/*TODO 账号密码登录时需要先绑定手机号*/) {
                val intent = Intent(activity, LoginBindPhoneActivity::class.java)
                intent.putExtra("key_service_type", 6)
                intent.putExtra("key_account", account)
                activity.startActivityForResult(intent) { _, _, resultCode, _ ->
                    // 如果登录成功，保存指纹验证信息
                    if (resultCode == Activity.RESULT_OK) {
                        // Saves the account and the encoded password. After the biometric check
                        // completes, the host activity finishes with RESULT_OK.
                        BiometricLogin.saveFundAccount(account, pwd)
                        BiometricLogin.checkBiometricLogin(activity) {
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }
                }
            } else {
                DialogHelper.showToast(msg)
            }
        }
    }

    private fun openCustomerService() {
        TradeAuthUtil.showTradeAccountDialog(baseActivity)
    }

    /**
     * For example, account "123" with an empty password leaves the button disabled.
     */
    override fun onLoginInputChanged() {
        val account = getAccount()
        val pwd = getPassword()
        viewBinding.btnLogin.isEnabled = account.isNotEmpty() && pwd.isNotEmpty()
    }
}
