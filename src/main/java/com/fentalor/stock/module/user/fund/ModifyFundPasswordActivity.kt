/*
 * Lets the user change a password by typing the old one, a new one and a confirmation. The submit
 * button is enabled only while all three inputs are non-empty. The page extra, read in initViews,
 * picks the title, the description, the exit prompt and which TradeLoader call runs. Page 2 sends
 * the account through updateFundAccountPwd and ends with a re-login dialog, while other pages call
 * updateTradeFundPwd. Both paths encrypt the passwords with PasswordEncoder. On success both turn
 * off the biometric lock switch, set RESULT_OK and finish. The companion factories build intents
 * that carry the two extras read here.
 */
package com.fentalor.stock.module.user.fund

import dialogs.DialogHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.ActivityModifyFundPasswordBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.request.UpdateTradeFundPwdRequest
import com.fentalor.stock.utils.PasswordEncoder
import com.fentalor.stock.views.AuthInputView
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.rx.DelayedTipTransformer
import config.MarketConfig

/**
 * 修改资金密码界面
 */
class ModifyFundPasswordActivity : BaseBindActivity<ActivityModifyFundPasswordBinding>(), AuthInputView.AfterTextChangeListener {

    /**
     * Lazy, so TradeLoader.get() is first called on the first submit, not on creation.
     */
    private val tradeLoader by lazy { TradeLoader.get() }
    /**
     * 0 is the trade password, 1 the account password and 2 the forced account password change. It
     * is set from the intent in initViews, which defaults to 0 when the extra is absent.
     */
    private var page = 0
    /**
     * Sent only on the page 2 path, where null becomes an empty string in the request.
     */
    private var account: String? = null

    /**
     * All three inputs share this listener, so any edit re-checks every field. Whether the new and
     * confirm values match is left to submitModify.
     */
    override fun afterTextChanged(s: Editable?) {
        val oldPwd = mViewBinding.oldPasswordInput.inputString
        val newPwd = mViewBinding.newPasswordInput.inputString
        val confirmPwd = mViewBinding.confirmPasswordInput.inputString
        val enable =
            !TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)
        mViewBinding.submitButton.setEnabled(enable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewBinding.titleBar.leftView.setOnClickListener {
            onBackClick(it)
        }
        mViewBinding.oldPasswordInput.setAfterTextChangeListener(this)
        mViewBinding.newPasswordInput.setAfterTextChangeListener(this)
        mViewBinding.confirmPasswordInput.setAfterTextChangeListener(this)
        mViewBinding.forgetPasswordView.setOnClickListener {
            showForgetPasswordTip(it)
        }
        mViewBinding.submitButton.setOnClickListener {
            onSubmitClick(it)
        }

        // Runs after the listeners are attached, and sets page before any click can read it.
        initViews()
    }

    /**
     * Clears all three inputs each time the activity becomes visible, including a return from the
     * background, so typed passwords are not kept across stops.
     */
    override fun onStart() {
        super.onStart()
        mViewBinding.oldPasswordInput.editText.setText("")
        mViewBinding.newPasswordInput.editText.setText("")
        mViewBinding.confirmPasswordInput.editText.setText("")
    }

    private fun onBackClick(v: View) {
        showExitConfirm()
    }

    private fun showExitConfirm() {
        // The market code check wins over page, in the same order initViews uses for the title.
        val tip = if (MarketConfig.SHIFU.marketCode == 55) {
            getString(R.string.give_up_modify_login_password)
        } else if (page == 1 || page == 2) {
            getString(R.string.give_up_modify_account_password)
        } else {
            getString(R.string.give_up_modify_trade_password)
        }
        DialogHelper.showWithHint(
            this, tip, getString(R.string.yes), { finishActivity() }, getString(R.string.no), null
        )
    }

    private fun finishActivity() {
        finish()
    }

    private fun onSubmitClick(view: View) {
        submitModify()
    }

    private fun submitModify() {
        val oldPwd = mViewBinding.oldPasswordInput.inputString
        val newPwd = mViewBinding.newPasswordInput.inputString
        val confirmPwd = mViewBinding.confirmPasswordInput.inputString
        // For example, new "abc123" with confirm "abc124" stops here with a toast, and no request
        // is sent.
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            DialogHelper.showToast(getString(R.string.twise_password_no_match))
            return
        }
        val request = UpdateTradeFundPwdRequest()
        request.oldPassword = PasswordEncoder.encrypt(oldPwd)
        request.password = PasswordEncoder.encrypt(newPwd)

        // The forced path needs the account. Its result is set only when the user taps the
        // dialog's re-login button, not when the response arrives.
        if (page == 2) {
            // 强制改资金密码
            request.account = account ?: ""
            // The subscription is bound to the activity lifecycle, so a response arriving after
            // the activity is gone is not handled.
            tradeLoader.updateFundAccountPwd(request).compose(bindToLifecycle())
                .compose(DelayedTipTransformer(this)).subscribe { response ->
                    if (response.isSuccess) {
                        // Turns the biometric lock switch off after the password changes, as the
                        // normal path also does.
                        SecureManager.setAccountBiometricLockSwitch(false)
                        DialogHelper.showTitledDialog(this, getString(R.string.force_change_pwd_success), {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }, getString(R.string.re_login))
                    } else {
                        DialogHelper.showToast(response.msg)
                    }
                }

        } else {
            // 正常修改密码
            tradeLoader.updateTradeFundPwd(request).compose(bindToLifecycle())
                .compose(DelayedTipTransformer(this)).subscribe { response ->
                if (response.isSuccess) {
                    SecureManager.setAccountBiometricLockSwitch(false)
                    DialogHelper.showToast(getString(R.string.modify_success))
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    DialogHelper.showToast(response.msg)
                }
            }
        }
    }

    private fun initViews() {
        // Must run before the title is chosen below and before showExitConfirm or submitModify
        // read page.
        page = intent.getIntExtra(KEY_PAGE, 0)
        account = intent.getStringExtra(ARGS_ACCOUNT)
        if (MarketConfig.SHIFU.marketCode == 55) {
            mViewBinding.titleText.setText(getString(R.string.modify_login_password))
            mViewBinding.tvDesc.visibility = View.GONE
            mViewBinding.oldPasswordInput.setTitle(getString(R.string.old_login_pwd))
        } else if (page == 0) {
            mViewBinding.titleText.setText(getString(R.string.modify_trade_password))
            mViewBinding.tvDesc.visibility = View.VISIBLE
            mViewBinding.oldPasswordInput.setTitle(getString(R.string.old_trade_password))
        } else if (page == 1 || page == 2) {
            mViewBinding.titleText.setText(getString(R.string.modify_account_password))
            mViewBinding.tvDesc.setText(getString(R.string.force_change_pwd_hint))
            mViewBinding.oldPasswordInput.setTitle(getString(R.string.old_account_password))
        }

        // Checks a different MarketConfig entry from the title logic, so it changes only the hints
        // on the new and confirm inputs.
        if (MarketConfig.YUANYU.marketCode == 55) {
            mViewBinding.newPasswordInput.setHintText(R.string.please_input_8_bit_number_and_word_password)
            mViewBinding.confirmPasswordInput.setHintText(R.string.please_input_8_bit_number_and_word_password)
        }
    }

    private fun showForgetPasswordTip(view: View) {
        DialogHelper.showTip(this, resources.getString(R.string.forget_fund_pwd_tip))
    }

    companion object {
        private const val KEY_PAGE = "key_page"
        private const val ARGS_ACCOUNT = "args_account"

        /**
         * 修改资金密码
         */
        @JvmStatic
        fun createTradePasswordIntent(context: Context): Intent {
            // Passing null here is the same as the default used by createAccountPasswordIntent.
            return createIntent(context, 0, null)
        }

        /**
         * 普通修改资金密码
         */
        @JvmStatic
        fun createAccountPasswordIntent(context: Context): Intent {
            return createIntent(context, 1)
        }

        /**
         * 强制更新资金密码
         */
        fun createForcedAccountPasswordIntent(context: Context, account: String?): Intent {
            // The account may be null, in which case submitModify sends an empty string.
            return createIntent(context, 2, account)

        }

        /**
         * Both extras are always put, so ARGS_ACCOUNT is present even when its value is null.
         */
        private fun createIntent(context: Context, page: Int, account: String? = null): Intent {
            return Intent(context, ModifyFundPasswordActivity::class.java).apply {
                putExtra(KEY_PAGE, page)
                putExtra(ARGS_ACCOUNT, account)
            }
        }
    }
}
