/*
 * Handles a forgotten fund-account password by sending the user to a captcha page or to customer
 * service. A fund account may arrive from the caller and prefill the input. The confirm button is
 * throttled. On confirm, the page checks the SMS and email feature flags: if both are off, it
 * offers customer service; otherwise it looks up the account's phone (preferred) or email and
 * starts CaptchaActivity with the result. The page finishes only when that captcha activity
 * returns RESULT_OK.
 */
package com.fentalor.stock.module.user

import app.setting.anyFeatureEnabled

import app.setting.allFeaturesEnabled

import dialogs.DialogHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFundAccountForgetPasswordBinding
import com.fentalor.stock.utils.TradeAuthUtil
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.QueryFundAccountForgetPwdRes
import feature.FeatureKey
import java.util.concurrent.TimeUnit
import config.MarketConfig
import com.jakewharton.rxbinding4.view.clicks

/**
 * 忘记资金密码
 */
class FundAccountForgetPasswordActivity : BaseBindActivity<ActivityFundAccountForgetPasswordBinding>() {
    companion object {
        private const val KEY_FUND_ACCOUNT = "KEY_FUND_ACCOUNT"

        /**
         * Callers pass the account to prefill. It travels under KEY_FUND_ACCOUNT, the same key
         * openCaptchaPage uses to forward the current input.
         */
        fun start(context: Context, fundAccount: String) {
            context.startActivity(
                Intent(context, FundAccountForgetPasswordActivity::class.java)
                    .putExtra(KEY_FUND_ACCOUNT, fundAccount)
            )
        }
    }


    private val userLoader by lazy { UserLoader() }

    /**
     * Created lazily on the first contact tap by DialogHelper.showOnlineService, then reused; each
     * later tap only calls show() again.
     */
    private val loadingDialog by lazy {
        DialogHelper.showOnlineService(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewBinding.contactButton.setOnClickListener(::showContactDialog)
        mViewBinding.accountInput.setAfterTextChangeListener(::onAccountInputChanged)
        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // does not send two lookups.
        mViewBinding.confirmBtn.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                onConfirmButtonClick()
            }
        // Starts disabled; after that, onAccountInputChanged enables it only while the input is
        // non-empty.
        mViewBinding.confirmBtn.isEnabled = false

        val account = intent.getStringExtra(KEY_FUND_ACCOUNT)
        mViewBinding.accountInput.editText.setText(account)

        // Swaps the input hint only when MarketConfig.SHIFU.code equals 55; otherwise the layout's
        // own hint stays.
        if (55 == MarketConfig.SHIFU.code) mViewBinding.accountInput.setHintText(R.string.please_enter_your_security_account_with_numbers)

    }

    private fun showContactDialog(view: View) {
        loadingDialog.show()
    }

    private fun onAccountInputChanged(editable: Editable?) {
        mViewBinding.confirmBtn.isEnabled = editable!!.isNotEmpty()
    }

    private fun onConfirmButtonClick() {
        // 短信与邮箱验证均不可用时，只能联系客服找回
        if (!anyFeatureEnabled(
                FeatureKey.SETTING_LOGIN2FA_SMS_VERIFICATION,
                FeatureKey.SETTING_LOGIN2FA_MAIL_VERIFICATION
            )
        ) {
            // Two-button dialog: the customer-service button runs onContactService and the cancel
            // button has no action.
            DialogHelper.showWithHint(
                this,
                getString(R.string.contact_us_to_find_pwd_tips),
                getString(R.string.customer_service),
                this::onContactService,
                getString(R.string.cancel),
                null
            )
        } else {
            requestForgetPassword()
        }
    }



    /**
     * Reached only when at least one of the SMS and email features is enabled. SMS takes priority,
     * so with both on, the phone lookup runs and type 1 is sent; with only email on, type 2 is
     * sent.
     */
    private fun requestForgetPassword() {
        val account = getAccountInput()

        // Inputs that pass the button check can still read as empty here, and then no request is
        // made.
        if (account.isEmpty()) return
        if (allFeaturesEnabled(FeatureKey.SETTING_LOGIN2FA_SMS_VERIFICATION)) {
            // DelayedTipTransformer wraps the request with this activity's tip handling.
            // bindToLifecycle ties the subscription to this activity's lifecycle.
            userLoader.queryFundAccountPhone(account)
                .compose(DelayedTipTransformer(this))
                .compose(bindToLifecycle())
                .subscribe(
                    {
                        // A response that reports failure shows the server's message and stays on
                        // this page; transport errors show the fixed l2d string instead.
                        if (it.isSuccess) {
                            openCaptchaPage(1, it.data)
                        } else {
                            DialogHelper.showErrorMessage(it.msg)

                        }
                    },
                    { DialogHelper.showStringMessage(R.string.l2d) }
                )
        } else {
            userLoader.queryFundAccountEmail(account)
                .compose(DelayedTipTransformer(this))
                .compose(bindToLifecycle())
                .subscribe(
                    {
                        if (it.isSuccess) {
                            openCaptchaPage(2, it.data)
                        } else {
                            DialogHelper.showErrorMessage(it.msg)
                        }
                    },
                    { DialogHelper.showStringMessage(R.string.l2d) }
                )
        }

    }

    /**
     * The account is read again from the input at this point, not from the value used for the
     * lookup. Email, area code and phone are all forwarded whichever type was chosen.
     */
    private fun openCaptchaPage(type: Int, data: QueryFundAccountForgetPwdRes) {
        val intent = Intent(this, CaptchaActivity::class.java)
            .putExtra("key_fund_account_forget_pwd_type", type)
            .putExtra(KEY_FUND_ACCOUNT, getAccountInput())
            .putExtra("key_service_type", 7)
            .putExtra("key_email", data.email)
            .putExtra("key_area_code", data.areaCode)
            .putExtra("key_phone", data.phoneNumber)
        startActivityForResult(intent, ::onCaptchaResult)
    }

    /**
     * Any result other than RESULT_OK, such as the user backing out, keeps this page open so they
     * can retry.
     */
    private fun onCaptchaResult(activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private fun onContactService() {
        TradeAuthUtil.showTradeAccountDialog(this)
    }


    private fun getAccountInput(): String = mViewBinding.accountInput.inputString

}
