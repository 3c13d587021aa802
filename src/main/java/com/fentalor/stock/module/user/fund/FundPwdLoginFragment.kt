/*
 * Fund-password login form whose behaviour depends on the stored authMode. In "user" mode the
 * account and the encrypted password are sent to bind a user ID. In "client" mode only the
 * encrypted password goes to a trade login. Both success paths continue to fetchUserInfo, which
 * saves the aggregated profile, posts a UserStateEvent on the Rx bus, and finishes the host only
 * when it is FundPwdLoginActivity. Server failures open a dialog whose button leads to the
 * online-service dialog, and a separate flow requests a fund-password reset by email.
 */
package com.fentalor.stock.module.user.fund

import dialogs.DialogHelper

import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.FragmentFundPwdLoginBinding
import com.fentalor.stock.enter.MainActivity
import com.fentalor.stock.utils.AppConfigHolder
import com.fentalor.stock.utils.PasswordEncoder
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.UserInfoResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import app.quote.dialog.CommonDialog
import io.reactivex.rxjava3.functions.Consumer

class FundPwdLoginFragment : BaseBindFragment<FragmentFundPwdLoginBinding>() {
    /**
     * The status bar is immersive only when the fragment is embedded in MainActivity, the same
     * host in which initBaseView keeps the header visible.
     */
    override fun isImmersiveStatusBar(): Boolean {
        return context is MainActivity
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        // In any other host, such as FundPwdLoginActivity with its own title bar, the in-fragment
        // header is hidden.
        if (context !is MainActivity) {
            mViewBinding.headerView.visibility = View.GONE
        }
        val centerNo = AppConfigHolder.getOrganizationInfo().centerNo
        // fund_code_pattern is a format string whose placeholder is filled with centerNo from the
        // organization config.
        mViewBinding.fundCodeView.text =
            String.format(getString(R.string.fund_code_pattern), centerNo)
        mViewBinding.confirmButton.setEnabled(false)
        mViewBinding.accountInput
            .setAfterTextChangeListener { editable: Editable ->
                updateConfirmButton()
            }
        mViewBinding.passwordInput
            .setAfterTextChangeListener { editable: Editable ->
                updateConfirmButton()
            }
        // Both loading views show the same dialog from DialogHelper.showOnlineService; it is built
        // on first access and that instance is reused afterwards.
        mViewBinding.clickLoadingView.setOnClickListener { view: View? ->
            loadingDialog.show()
        }
        mViewBinding.forgotPasswordView.setOnClickListener { view: View? ->
            showResetPasswordDialog()
        }
        mViewBinding.actionLoadingView.setOnClickListener { view: View? ->
            loadingDialog.show()
        }
        // Only "user" and "client" change the account field; any other authMode keeps the default
        // hint and an editable account.
        if (SingleManager.getUserInfo().authMode == "user") {
            mViewBinding.accountInput.setHintText(R.string.user_id_pwd_login_hint)
            // A known account is filled in, disabled, locked and greyed out so only the password
            // can be typed; when none is stored the field stays editable.
            if (!SingleManager.getUserInfo().loginUserId.isNullOrEmpty()) {
                mViewBinding.accountInput.editText
                    .setText(SingleManager.getUserInfo().loginUserId)
                mViewBinding.accountInput.editText.isEnabled = false
                mViewBinding.accountInput.lockInput()
                mViewBinding.accountInput.editText
                    .setTextColor(ResourceUtils.getColor(R.color.dark_third_text_color))
            }
        } else if (SingleManager.getUserInfo().authMode == "client") {
            // Client mode mirrors user mode but prefills from fundAccount instead of loginUserId.
            mViewBinding.accountInput.setHintText(R.string.fun_pwd_login_account_hint)
            if (!SingleManager.getUserInfo().fundAccount.isNullOrEmpty()) {
                mViewBinding.accountInput.editText
                    .setText(SingleManager.getUserInfo().fundAccount)
                mViewBinding.accountInput.editText.isEnabled = false
                mViewBinding.accountInput.lockInput()
                mViewBinding.accountInput.editText
                    .setTextColor(ResourceUtils.getColor(R.color.dark_third_text_color))
            }
        }
        // For any authMode other than "user" or "client", a click sends no request.
        mViewBinding.confirmButton.setOnClickListener { view: View? ->
            val userId = mViewBinding.accountInput.inputString
            val pwd = mViewBinding.passwordInput.inputString
            if (SingleManager.getUserInfo().authMode == "user") {
                // The password is encrypted with PasswordEncoder before either request, so
                // UserLoader and SecureManager only ever receive the encrypted form.
                val finalPwd = PasswordEncoder.encrypt(pwd)
                // The non-null assertion relies on updateConfirmButton, which enables this button
                // only when both inputs are non-empty.
                bindUserAccount(userId!!, finalPwd)
            } else if (SingleManager.getUserInfo().authMode == "client") {
                val finalPwd = PasswordEncoder.encrypt(pwd)
                tradeLogin(finalPwd)
            }
        }
    }

    /**
     * Runs after every edit of either input. TextUtils.isEmpty treats null as empty, so account
     * "123" with an empty password keeps confirm disabled.
     */
    private fun updateConfirmButton() {
        val userId = mViewBinding.accountInput.inputString
        val pwd = mViewBinding.passwordInput.inputString
        mViewBinding.confirmButton.setEnabled(
            !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(pwd)
        )
    }

    // 交易账号登录，只有在此时，authMode才是client
    private fun tradeLogin(password: String) {
        // DelayedTipTransformer wraps the request with activity-scoped tip handling, and
        // bindToLifecycle ties the subscription to the fragment's lifecycle. A transport error
        // shows the l2d string through showError.
        userLoader
            .tradeLogin(password)
            .compose(DelayedTipTransformer(activity))
            .compose(bindToLifecycle<BaseResponse<Any>>())
            .subscribe(object : Consumer<BaseResponse<Any>> {
                override fun accept(tradeLoginResponseBaseResponse: BaseResponse<Any>) {
                    // On success, the trade password, the login time and the trade-login flag are
                    // all recorded before fetchUserInfo refreshes the profile; otherwise the
                    // server message is shown.
                    if (tradeLoginResponseBaseResponse.isSuccess) {
                        SecureManager.setTradePassword(password)
                        SecureManager.markTradeLoginTime()
                        SingleManager.getUserInfo().setTradeLogin(true)
                        DialogHelper.showStringMessage(R.string.login_success)
                        fetchUserInfo()
                    } else {
                        showError(tradeLoginResponseBaseResponse.msg)
                    }
                }
            }, Consumer { showError(ResourceUtils.getString(R.string.l2d)) })
    }

    /**
     * Used in user mode. Unlike tradeLogin, it stores no password and sets no trade-login flag,
     * going straight to fetchUserInfo on success.
     */
    private fun bindUserAccount(fundAccount: String, password: String) {
        userLoader
            .bindUserId(fundAccount, password)
            .compose(DelayedTipTransformer(mActivity))
            .compose(bindToLifecycle<BaseResponse<Any>>())
            .subscribe(object : Consumer<BaseResponse<Any>> {
                override fun accept(bindUserIdResponseBaseResponse: BaseResponse<Any>) {
                    if (bindUserIdResponseBaseResponse.isSuccess) {
                        DialogHelper.showStringMessage(R.string.login_success)
                        fetchUserInfo()
                    } else {
                        showError(bindUserIdResponseBaseResponse.msg)
                    }
                }
            })
    }

    /**
     * Shows s in a single-button dialog; pressing the button opens the online-service dialog held
     * in loadingDialog.
     */
    private fun showError(s: String) {
        DialogHelper.showSingleButtonDialog(activity, s) { loadingDialog.show() }
    }

    private fun fetchUserInfo() {
        userLoader
            .userInfoAggregation
            .compose(DelayedTipTransformer(activity))
            .compose(bindToLifecycle<BaseResponse<UserInfoResponse?>>())
            .subscribe(object : Consumer<BaseResponse<UserInfoResponse?>> {
                override fun accept(userInfoResponseBaseResponse: BaseResponse<UserInfoResponse?>) {
                    if (userInfoResponseBaseResponse.isSuccess) {
                        SingleManager.getUserInfo().saveUserInfo(userInfoResponseBaseResponse.data)
                        // The profile is saved before the event is posted, so listeners see the
                        // new data. In MainActivity the form stays on screen because only
                        // FundPwdLoginActivity is finished.
                        SingleManager.getRxBus().post(UserManager.UserStateEvent::class.java)
                        if (activity is FundPwdLoginActivity) {
                            activity?.finish()
                        }
                    } else {
                        showError(userInfoResponseBaseResponse.msg)
                    }
                }
            })
    }

    /**
     * Confirm triggers resetPasswordByEmail and cancel does nothing. The centring step relies on
     * the returned dialog's layout containing a TextView with id tv_title.
     */
    private fun showResetPasswordDialog() {
        val dialog = DialogHelper.showConfirmWithCancel(
            requireActivity(),
            getString(R.string.reset_fund_password_title),
            getString(R.string.reset_fund_password_message),
            { resetPasswordByEmail() },
            { })
        val title = dialog.findViewById<TextView>(R.id.tv_title)
        title.gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * Success and server failures both go through showErrorMessage, the first with the
     * email_sent_tip text. Transport errors use showStringMessage with l2d.
     */
    private fun resetPasswordByEmail() {
        // There is no DelayedTipTransformer here; network failures are shown as an error message.
        userLoader.resetFundPasswordByEmail()
            .compose(bindToLifecycle<BaseResponse<Any>>())
            .subscribe(object : Consumer<BaseResponse<Any>> {
                override fun accept(baseResponse: BaseResponse<Any>) {
                    if (baseResponse.isSuccess) {
                        DialogHelper.showErrorMessage(getString(R.string.email_sent_tip))
                    } else {
                        DialogHelper.showErrorMessage(baseResponse.msg)
                    }
                }
            }, Consumer { DialogHelper.showStringMessage(R.string.l2d) })
    }

    /**
     * Created on first use and shared by every request this fragment makes.
     */
    private val userLoader by lazy { UserLoader() }
    /**
     * Despite the name, this holds the dialog returned by DialogHelper.showOnlineService. It is
     * created on the first click or error-dialog button press and shown again on each later use.
     */
    private val loadingDialog: CommonDialog by lazy { DialogHelper.showOnlineService(activity) }
}
