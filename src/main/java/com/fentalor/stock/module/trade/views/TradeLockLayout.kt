/*
 * A lock view that asks the user to unlock trading, either by typing a password or by a biometric
 * check that replays a stored encrypted password. Both routes end in unlockByPassword, which picks
 * a 2FA or plain endpoint from the SETTING_2FA feature flag and stores the accepted password in
 * SecureManager, where later biometric unlocks read it back. On success it hides the view and
 * fires onSuccess; on failure it fires onFail. Taps on "verify by password" pass through
 * verifyClickEmitter to startBiometricUnlock, which opens either a trade login dialog or a
 * set-password dialog. refresh decides from SecureManager whether the view is shown and which
 * password inputs appear.
 */
package com.fentalor.stock.module.trade.views

import app.setting.allFeaturesEnabled

import dialogs.DialogHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.LayoutTradeLockBinding
import com.fentalor.stock.module.user.AssetProtectActivity
import com.fentalor.stock.module.user.TradePwdIdentifyActivity
import com.fentalor.stock.utils.PasswordEncoder
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.GridPasswordView
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.user.UserLoader
import feature.FeatureKey
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observable
import com.jakewharton.rxbinding4.view.clicks
import app.quote.dialog.CommonDialog
import java.util.concurrent.TimeUnit

open class TradeLockLayout(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Inflated into this layout with attachToParent set to true, so the first access also adds the
     * child views; init touches it first.
     */
    protected val binding: LayoutTradeLockBinding by lazy {
        LayoutTradeLockBinding.inflate(
            LayoutInflater.from(
                context
            ), this, true
        )
    }

    /**
     * Hosts set this to react to an unlock; it runs after the view has hidden itself.
     */
    protected var onSuccess: (() -> Unit)? = null

    protected var onFail: (() -> Unit)? = null

    /**
     * Holds the last dialog opened here, so dismissDialog can close it before another one is
     * opened.
     */
    private var dialog: CommonDialog? = null
    /**
     * Assigned once the Observable in init is subscribed. Before that, the safe calls that emit
     * through it do nothing.
     */
    protected var verifyClickEmitter: ObservableEmitter<Boolean>? = null

    init {
        // throttleFirst drops any further taps that come within 500 ms of an accepted one, so
        // quick double taps cannot start two biometric prompts.
        binding.layoutBiometric.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (SecureManager.isNoBiometricEnrolled()) {
                showBiometricUnavailableTip()
            } else {
                performSecureUnlock()
            }
        }
        // The feature flag picks which set of title, button and hint strings is shown. refresh
        // uses the same flag to pick which input is visible.
        if (allFeaturesEnabled(FeatureKey.SETTING_2FA)) {
            binding.tvTitle.text = ResourceUtils.getString(R.string.unlock_trade_account_title)
            binding.tvVerifyByPassword.text = ResourceUtils.getString(R.string.verify_trade_password)
            binding.etPassword.setHintText(R.string.input_trade_password)
        } else {
            binding.tvTitle.text =
                ResourceUtils.getString(R.string.please_enter_the_securities_account_password_to_unlock)
            binding.tvVerifyByPassword.text =
                ResourceUtils.getString(R.string.securities_account_password_unlocking)
            binding.etPassword.setHintText(R.string.please_enter_the_securities_account_password)
        }
        binding.tvVerifyByPassword.setOnClickListener {
            // Emits false, which reaches startBiometricUnlock as showBioUnlockLogin and is
            // throttled like the biometric tap.
            verifyClickEmitter?.onNext(false)
        }
        binding.tvVerifyByBiometric.setOnClickListener {
            // Biometric unlock needs both the account switch and a saved password for the current
            // mode. If either is missing, the user is offered a shortcut to the asset protection
            // screen instead.
            if (!canUseBiometric()) {
                dialog = DialogHelper.showWithHint(
                    context as Activity,
                    ResourceUtils.getString(
                        R.string.tips_no_open_account_bio_unlock
                    ),
                    ResourceUtils.getString(
                        R.string.go_set
                    ),
                    { openAssetProtect(context) },
                    ResourceUtils.getString(
                        R.string.cancel
                    ),
                    null
                )
                return@setOnClickListener
            }
            // Hands off to the throttled biometric listener above, so the enrolment check there
            // still applies.
            binding.layoutBiometric.performClick()
        }
        binding.tvForgetPassword.setOnClickListener {
            val activity = context as? BaseActivity
            if (activity != null) {
                // With 2FA on and a trade password already set, the user goes through identity
                // checks and the view is refreshed only on RESULT_OK. In every other case only an
                // info tip is shown. Nothing happens if the context is not a BaseActivity.
                if (allFeaturesEnabled(FeatureKey.SETTING_2FA) && SingleManager.getUserInfo()
                        .isTradePassword()
                ) activity.startActivityForResult(
                    Intent(
                        activity,
                        TradePwdIdentifyActivity::class.java
                    )) { _, _, resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        refresh()
                    }
                } else dialog = DialogHelper.showInfoDialog(
                    activity,
                    activity.resources.getString(R.string.forget_fund_pwd_tip)
                )
            }
        }
        binding.etPassword.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps confirm disabled while the field is empty. For example, after clearInputs
                // the length is 0, so the button is disabled.
                binding.tvTradeLoginConfirm.isEnabled = (s?.length ?: 0) > 0
            }
        })
        binding.tvTradeLoginConfirm.setOnClickListener {
            val encryptPassword = PasswordEncoder.encrypt(binding.etPassword.inputString)
            unlockByPassword(encryptPassword!!)
        }
        binding.btnClose.setOnClickListener {
            // The close button finishes the host only when the context is an Activity. Otherwise
            // it does nothing.
            if (context is Activity) context.finish()
        }
        binding.etPassword2fa.setOnPasswordChangedListener(object :
            GridPasswordView.OnPasswordChangedListener {
            override fun onInputComplete(password: String?) {
                // Fires once the grid is full. Null or empty input is ignored, so no request goes
                // out.
                if (!password.isNullOrEmpty()) {
                    val encryptPassword = PasswordEncoder.encrypt(password)
                    unlockByPassword(encryptPassword)
                }
            }

            override fun onPasswordChanged(password: String?) {

            }
        })
        // The emitter is captured when subscribe runs here, so the password tap and refresh can
        // push into the stream from then on.
        Observable.create<Boolean> { verifyClickEmitter = it }
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                startBiometricUnlock(it)
            }
    }

    private fun showBiometricUnavailableTip() {
        val activity = context as? Activity
        if (activity != null) {
            dismissDialog()
            dialog = DialogHelper.showDialogConfirm(
                activity,
                activity.getString(R.string.failed_to_open),
                activity.getString(R.string.can_not_find_any_biometric_tip)
            ) { }
        }
    }

    private fun showBiometricChangedTip() {
        if (context is Activity) {
            dismissDialog()
            dialog = DialogHelper.showDialogConfirm(
                context as Activity,
                context.getString(R.string.tips_title),
                context.getString(R.string.face_touch_id_have_change_tips_1),
            ) {

            }
        }
    }

    private fun dismissDialog() {
        // Only a dialog that is still showing is dismissed and cleared. A dialog that was already
        // closed keeps its reference until the next one replaces it.
        if (null != dialog && dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog = null
        }
    }

    private fun startBiometricUnlock(showBioUnlockLogin: Boolean) {
        val activity = context as? BaseActivity
        if (activity != null) {
            dismissDialog()
            // Users with a trade password get the login dialog, which can pass the user on to
            // biometrics. Everyone else is first led to set a password.
            if (SingleManager.getUserInfo().isTradePassword()) {
                dialog =
                    TradeAuthUtil.showTradeLoginDialog(
                        activity,
                        showBioUnlockLogin,
                        object : TradeAuthUtil.TradeAuthCallback {
                            override fun onSuccess() {
                                SecureManager.markTradeLoginTime()
                                ViewUtils.setVisible(this@TradeLockLayout, false)
                                onSuccess?.invoke()
                            }

                            override fun isBioUnlockAvailable(): Boolean =
                                SecureManager.isAllowedBiometricAvailable

                            // Passes the user to the biometric route through the same button check
                            // used on screen, then closes the login dialog.
                            override fun onBioUnlockClicked(dialog: CommonDialog) {
                                binding.tvVerifyByBiometric.performClick()
                                dialog.dismiss()
                            }

                            override fun onFailed(code: Int, msg: String?) {
                                super.onFailed(code, msg)
                                onFail?.invoke()
                            }
                        })
            } else {
                dialog = TradeAuthUtil.showNoTradePasswordDialog(
                    activity
                ) {
                    // this here is the layout, since the lambda has no receiver; its callbacks
                    // reuse the layout's onSuccess and onFail.
                    showBiometricLoginSetup(activity, this)
                }
            }
        }
    }

    private fun performSecureUnlock() {
        dismissDialog()
        val activity = context as? FragmentActivity ?: return
        // The two numeric arguments go to SecureManager as they stand. The first lambda runs after
        // a successful check and the second gets the error code and message.
        SecureManager.authenticateOptional(activity, 2, 1, {
            val encryptPassword = if (allFeaturesEnabled(
                    FeatureKey.SETTING_2FA
                )
            ) SecureManager.getTradePassword2fa() else SecureManager.getTradePassword()
            // With no saved password for the current mode, a successful biometric check does
            // nothing.
            if (encryptPassword.isNotEmpty()) {
                // clearBiometricOnError lets a rejected stored password turn biometric unlock off.
                // A typed password never does this.
                unlockByPassword(encryptPassword, clearBiometricOnError = true)
            }
        }, { errorCode, errorMsg ->
            when (errorCode) {
                -12 -> {
                    // Error -12 turns the account biometric switch off, shows the change tip and
                    // refreshes; 11 shows the not-enrolled tip; any other code shows the error
                    // message. onFail and onUnlockError run in every error case.
                    SecureManager.setAccountBiometricLockSwitch(false)
                    showBiometricChangedTip()
                    refresh(false)
                }
                11 -> showBiometricUnavailableTip()
                else -> DialogHelper.showErrorMessage(errorMsg)
            }
            onFail?.invoke()
            onUnlockError(errorCode)
        })
    }

    /**
     * Hook for subclasses, called after onFail with the same code the biometric error path
     * received.
     */
    protected open fun onUnlockError(errorCode: Int) {}

    protected fun canUseBiometric(): Boolean = SecureManager.isAccountBiometricLockOn() &&
            if (allFeaturesEnabled(FeatureKey.SETTING_2FA)) {
                SecureManager.getTradePassword2fa().isNotEmpty()
            } else {
                SecureManager.getTradePassword().isNotEmpty()
            }

    /**
     * verifyOnly picks the check endpoints instead of the login endpoints. Only a real login marks
     * the login time and sets the user's trade login flag, but both kinds of success save the
     * password, hide the view and call onSuccess.
     */
    protected open fun unlockByPassword(encryptPassword: String, verifyOnly: Boolean = false, clearBiometricOnError: Boolean = false) {
        val activity = context as? BaseActivity ?: return
        DialogHelper.showLoadingDialog(activity)
        val userLoader = UserLoader()
        val observable = if (allFeaturesEnabled(FeatureKey.SETTING_2FA)) {
            if (verifyOnly) userLoader.checkTradePwd2FA(encryptPassword) else userLoader.tradeLogin2FA(
                encryptPassword
            )
        } else {
            if (verifyOnly) userLoader.verifyTradePassword(encryptPassword) else userLoader.tradeLogin(
                encryptPassword
            )
        }
        // bindToLifecycle ties the request to the activity, so its result is not delivered after
        // the activity's lifecycle ends it.
        observable.compose(activity.bindToLifecycle()).subscribe({ info ->
            DialogHelper.dismissLoading()
            if (info.isSuccess()) {
                if (allFeaturesEnabled(FeatureKey.SETTING_2FA)) {
                    SecureManager.setTradePassword2fa(encryptPassword)
                } else {
                    SecureManager.setTradePassword(encryptPassword)
                }
                if (!verifyOnly) {
                    SecureManager.markTradeLoginTime()
                    SingleManager.getUserInfo().setTradeLogin(true)
                }
                ViewUtils.setVisible(this@TradeLockLayout, false)
                onSuccess?.invoke()
            } else {
                // Only with clearBiometricOnError set, and only for these three response codes,
                // are both biometric switches turned off and the view refreshed. The toast and
                // onFail follow in every failure.
                if (clearBiometricOnError && arrayOf(600003, 600007, 50002).contains(info.code)) {
                    SecureManager.setAccountBiometricLockSwitch(false)
                    SecureManager.setTradeBiometricLockSwitch(false)
                    refresh()
                }
                DialogHelper.showToastWithFlag(info.msg, true)
                onFail?.invoke()
            }
        }, {
            // On a stream error, as opposed to a failed response, only the loading dialog is
            // closed and onFail called; no message is shown.
            DialogHelper.dismissLoading()
            onFail?.invoke()
        })
    }

    /**
     * Empties both password inputs, which also disables confirm through the text watcher.
     */
    fun clearInputs() { binding.etPassword.editText.setText(""); binding.etPassword2fa.clearPassword() }

    open fun refresh(showTips: Boolean = false) {
        // The view is shown only while SecureManager reports that an unlock is needed.
        ViewUtils.setVisible(this, SecureManager.needsTradeUnlock())
        // runCatching keeps a failure while reading the phone number from stopping the rest of the
        // refresh.
        runCatching {
            binding.tvPhoneNumber.text =
                SingleManager.getUserInfo().encryptPhoneNumber
        }
        clearInputs()
        val allow2FA = allFeaturesEnabled(FeatureKey.SETTING_2FA)
        val hasTradePassword = SingleManager.getUserInfo().isTradePassword()
        ViewUtils.setVisible(binding.layoutBiometric, false) //关闭本机安全生物
        ViewUtils.setVisible(binding.tvVerifyByPassword, false) //关闭密码
        ViewUtils.setVisible(binding.layoutTradePasswordLogin, true)
        ViewUtils.applyVisibility(binding.etPassword, allow2FA)
        // Example: with 2FA on and a trade password set, the text field and confirm button show
        // and the grid hides. With 2FA off, only the grid shows. With 2FA on and no trade
        // password, both inputs show.
        ViewUtils.applyVisibility(binding.etPassword2fa, !allow2FA || !hasTradePassword)
        ViewUtils.applyVisibility(binding.tvTradeLoginConfirm, allow2FA)
        if (SecureManager.needsTradeUnlock()) {
            // With no trade password under 2FA, the set-password flow starts at once. Otherwise
            // the grid gets focus after layout, if it is visible.
            if (allow2FA && !hasTradePassword) {
                verifyClickEmitter?.onNext(false)
            } else if (binding.etPassword2fa.visibility == View.VISIBLE) {
                binding.etPassword2fa.post {
                    binding.etPassword2fa.focusInput()
                }
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The grid is restyled each time the view becomes visible, using dialog backgrounds and
        // the dark text color.
        if (visibility == View.VISIBLE) {
            binding.etPassword2fa.setFocusBg(com.fentalor.stock.R.drawable.dialog_password_focus_bg)
            binding.etPassword2fa.setNormalBg(com.fentalor.stock.R.drawable.dialog_password_normal_bg)
            binding.etPassword2fa.setTextColor(com.fentalor.stock.R.color.dark_default_text_color)
        }
    }

    companion object {

        /**
         * Shares success and failure handling with the in-place login callback, except that it
         * does not provide the biometric hooks.
         */
        private class BiometricUnlockCallback(private val layout: TradeLockLayout) : TradeAuthUtil.TradeAuthCallback {
            override fun onSuccess() {
                SecureManager.markTradeLoginTime()
                ViewUtils.setVisible(layout, false)
                layout.onSuccess?.invoke()
            }

            override fun onFailed(code: Int, msg: String?) {
                super.onFailed(code, msg)
                layout.onFail?.invoke()
            }
        }

        private fun showBiometricLoginSetup(activity: BaseActivity, layout: TradeLockLayout) {
            TradeAuthUtil.showSetTradePasswordDialogWithId(
                activity,
                BiometricUnlockCallback(layout)
            )
        }

        /**
         * Opens the asset protection screen from the "go set" choice in the biometric hint dialog.
         */
        private fun openAssetProtect(context: Context) { context.startActivity(Intent(context, AssetProtectActivity::class.java)) }
    }
}
