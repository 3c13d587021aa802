/*
 * Keeps the state for a biometric quick login in KeyValueStore and drives the dialogs around it.
 * Credentials and a profile are saved as Gson JSON under fixed keys, together with an on/off
 * switch, the uuid of the user who turned it on, and the time the daily tip was last muted.
 * checkBiometricLogin decides whether to offer the feature on a given day. Accepting goes through
 * a check for an enrolled system biometric and a biometric prompt before the switch is set. Later,
 * startVerification logs in with the saved phone or fund-account credentials, and
 * showPasswordInputDialog checks a typed password with the server and stores its encoded form when
 * the server accepts it.
 */
package app.lifecycle

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import dialogs.DialogHelper
import feature.FeatureKey
import app.quote.dialog.CommonDialog
import io.reactivex.rxjava3.functions.Consumer
import app.setting.FeatureSwitch
import app.util.KeyValueStore
import com.cni.sec.hk.R
import com.google.gson.Gson
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.module.user.login.LoginUserSource
import com.fentalor.stock.utils.PasswordEncoder
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.DialogAuthInputView
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.engine.base.BaseResponse
import java.util.Date

/**
 * Login state lives in KeyValueStore rather than in fields, so every getter reads storage again
 * and every setter writes through at once.
 */
object BiometricLogin {
    private const val KEY_CONFIG_JSON = "KEY_BIOMETRIC_LOGIN_CONFIG_JSON"
    private const val KEY_PROFILE_JSON = "KEY_BIOMETRIC_LOGIN_PROFILE_JSON"

    private const val KEY_LOGIN_SWITCH = "KEY_BIOMETRIC_LOGIN_SWITCH"
    private const val KEY_SHOW_TIP_TIME = "KEY_BIOMETRIC_SHOW_TIP_TIME"
    private const val KEY_USER_UUID = "KEY_BIOMETRIC_LOGIN_UUID"

    /**
     * One Gson instance is built on first use through the gson getter below and is then reused for
     * every encode and decode.
     */
    private val gsonLazy = lazy(fun(): Gson = Gson())
    private val userLoader = lazy(fun(): UserLoader = UserLoader())

    /**
     * Holds the millisecond time at which the tip dialog was last dismissed with its checkbox
     * ticked. It reads as 0 when nothing has been stored.
     */
    private var tipTime: Long
        get() {
            return KeyValueStore.getInstance().getLong(KEY_SHOW_TIP_TIME, 0L)
        }
        set(time) {
            KeyValueStore.getInstance().putLong(KEY_SHOW_TIP_TIME, time)
        }

    /**
     * True only when the stored switch is on and the FeatureSwitch entry for biometric login is
     * also enabled. Disabling the feature therefore hides the option without changing the stored
     * switch.
     */
    val isBiometricEnabled: Boolean
        get() {
            return KeyValueStore.getInstance().getBoolean(KEY_LOGIN_SWITCH, false) && FeatureSwitch.allFeaturesEnabled(
                FeatureKey.SETTING_LOGIN_BIOMETRICLOGIN
            )
        }

    /**
     * Holds the uuid of the signed-in user at the moment biometric login was switched on or a
     * password was verified again. checkBiometricLogin compares it with the current user.
     */
    var loginUuid: Long
        get() {
            return KeyValueStore.getInstance().getLong(KEY_USER_UUID)
        }
        set(loginUuid) {
            KeyValueStore.getInstance().putLong(KEY_USER_UUID, loginUuid)
        }

    /**
     * Setting null writes an empty string, and the getter's emptiness check reports that as null.
     */
    var loginProfile: StringPair?
        get() {
            val json = KeyValueStore.getInstance().getString(KEY_PROFILE_JSON)
            if (json.isNotEmpty()) {
                // malformed JSON falls through to null
                runCatching {
                    return gson.fromJson(json, StringPair::class.java)
                }
            }
            return null
        }
        set(profile) {
            if (profile == null) {
                KeyValueStore.getInstance().putString(KEY_PROFILE_JSON, "")
            } else {
                KeyValueStore.getInstance().putString(KEY_PROFILE_JSON, gson.toJson(profile))
            }
        }

    private val gson: Gson
        get() {
            return gsonLazy.value
        }

    /**
     * Each read decodes a new LoginConfig from storage. Changing a returned object has no effect
     * until it is assigned back here, which is what verifyPassword does.
     */
    var loginConfig: LoginConfig?
        get() {
            val json = KeyValueStore.getInstance().getString(KEY_CONFIG_JSON)
            if (json.isNotEmpty()) {
                // malformed JSON falls through to null
                runCatching {
                    return gson.fromJson(json, LoginConfig::class.java)
                }
            }
            return null
        }
        set(config) {
            if (config == null) {
                KeyValueStore.getInstance().putString(KEY_CONFIG_JSON, "")
            } else {
                KeyValueStore.getInstance().putString(KEY_CONFIG_JSON, gson.toJson(config))
            }
        }

    /**
     * Stores a phone-number login. An empty password keeps the saved one: if the stored config has
     * password "x", a call with "" writes "x" again; if no config is stored, it writes null.
     */
    fun saveLoginCredentials(
        userType: Int,
        areaCode: String,
        phoneNumber: String,
        password: String,
    ) {
        var savedPassword: String? = password
        // The saved password is read before the assignment below replaces the whole config.
        if (password.isEmpty()) {
            savedPassword = loginConfig?.password
        }
        loginConfig = LoginConfig(userType, areaCode, phoneNumber, password = savedPassword)
    }

    /**
     * Replaces the stored config with one built only from fundAccount and tradePassword. An empty
     * password reuses a non-empty stored tradePassword. If both are empty, the empty string is
     * stored.
     */
    fun saveFundAccount(
        fundAccount: String,
        password: String,
    ) {
        var password = password
        val config = loginConfig
        if (config != null) {
            val storedPassword = config.tradePassword
            if (password.isEmpty() && !storedPassword.isNullOrEmpty()) {
                password = storedPassword
            }
        }
        loginConfig = LoginConfig(fundAccount = fundAccount, tradePassword = password)
    }

    fun saveAccount(userType: Int, areaCode: String, phoneNumber: String, password: String) =
        saveLoginCredentials(userType, areaCode, phoneNumber, password)

    fun saveLoginProfile(profile: StringPair?) {
        loginProfile = profile
    }

    /**
     * Runs the daily enable check and then the callback, whether the user accepts, declines or is
     * never asked.
     */
    fun promptEnable(activity: BaseActivity, callback: Runnable) = checkBiometricLogin(activity) { callback.run() }

    /**
     * Switching on also records the current user's uuid. Switching off leaves the recorded uuid
     * unchanged.
     */
    fun setBiometricSwitch(switch: Boolean) {
        KeyValueStore.getInstance().putBoolean(KEY_LOGIN_SWITCH, switch)
        if (switch) {
            loginUuid = SingleManager.getUserInfo().uuid
        }
    }

    /**
     * The callback runs either immediately or after the user's choice in the tip dialog. The tip
     * appears only when the stored tip day differs from today, the feature is enabled, the switch
     * is off and a strong biometric is available.
     */
    fun checkBiometricLogin(
        activity: BaseActivity,
        callback: () -> Unit,
    ) {
        val curUuid: Long = SingleManager.getUserInfo().uuid
        val loginUuid: Long = BiometricLogin.loginUuid
        // If the signed-in user differs from the one who enabled the feature, the switch is turned
        // off, so the setting does not carry over to another account.
        if (curUuid != loginUuid) {
            setBiometricSwitch(false)
        }
        // field 6 of the date: the tip is compared by day
        if (CalendarUtils.getField(Date(), 6) != CalendarUtils.getField(Date(tipTime), 6) && FeatureSwitch.allFeaturesEnabled(
                FeatureKey.SETTING_LOGIN_BIOMETRICLOGIN
            ) && !isBiometricEnabled && SecureManager.isStrongBiometricAvailable()
        ) {
            // Accepting turns the switch on and declining turns it off. Both paths then continue
            // with the callback.
            showBiometricTipDialog(activity, { setBiometricSwitch(true); callback.invoke() },
            { setBiometricSwitch(false); callback.invoke() }
            )
        } else {
            callback.invoke()
        }
    }

    /**
     * Builds a tip dialog that the back key and outside touches cannot close. Only its two buttons
     * lead to dismissal.
     */
    private fun showBiometricTipDialog(
        activity: FragmentActivity,
        enable: () -> Unit,
        cancel: () -> Unit,
    ) {
        val dialog: CommonDialog = DialogHelper.createLayoutDialog(activity, R.layout.dialog_login_detect_biometric_tip, false)
        val checkbox: View = dialog.findViewById(R.id.iv_check)
        val cancelChild: View = dialog.findViewById(R.id.tv_cancel)
        val enableText: View = dialog.findViewById(R.id.tv_confirm)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // A ticked checkbox at dismissal stamps tipTime, so the day comparison in
        // checkBiometricLogin suppresses the tip for the rest of that day. An unticked box leaves
        // the old stamp in place.
        dialog.setOnDismissListener { dialog: DialogInterface ->
                if (checkbox.isSelected) {
                    tipTime = System.currentTimeMillis()
                }
            }
        checkbox.setOnClickListener { checkbox: View ->
                checkbox.setSelected(!checkbox.isSelected)
            }
        cancelChild.setOnClickListener { view: View? ->
                cancel.invoke()
                dialog.dismiss()
            }
        // Confirm does not dismiss the dialog itself. The dialog stays open until the biometric
        // prompt in VerifyAction succeeds or fails, and it stays open behind the settings prompt
        // when no strong biometric is enrolled.
        enableText.setOnClickListener { view: View? ->
                // 要向开通前则须确保已提前开启系统层面的生物识别功能
                requireSecureVerification(activity, VerifyAction(activity, dialog, enable, cancel))
            }
    }

    /**
     * Calls success only when a strong biometric is enrolled. Otherwise it shows a dialog whose
     * positive button opens the system security settings and whose negative button does nothing;
     * success is not called in either case.
     */
    private fun requireSecureVerification(
        activity: FragmentActivity,
        success: () -> Unit,
    ) {
        if (SecureManager.hasNoEnrolledStrongBiometric()) {
            val message = ResourceUtils.getString(R.string.phone_biometrics_not_set_tips)
            val sysSetting = ResourceUtils.getString(R.string.biom_go_system_settings)
            val ignore = ResourceUtils.getString(R.string.app_common_dialog_button_cancel)
            DialogHelper.showDialog(activity, "", message, sysSetting,
                { openSecureSetting(activity)
                }, ignore,
                { doNothing()
                }, true)
        } else {
            success.invoke()
        }
    }

    private fun doNothing() {}
    private fun openSecureSetting(activity: FragmentActivity) {
        SecureManager.useSettings(activity)
    }

    /**
     * Phone-number credentials take precedence over a fund account. If neither is stored, nothing
     * happens and errorCallback is not called.
     */
    fun startVerification(
        activity: BaseActivity,
        errorCallback: ((Int, String?) -> Unit)?,
    ) {
        val phoneNumber = loginConfig?.phoneNumber
        val fundAccount = loginConfig?.fundAccount
        if (!phoneNumber.isNullOrEmpty()) {
            showLoginPasswordDialog(activity, errorCallback)
        } else if (!fundAccount.isNullOrEmpty()) {
            showTradePasswordDialog(activity, errorCallback)
        }
    }

    /**
     * Logs in directly with the stored fund account and trade password, without asking for input.
     * randomKey is the encoded current time in milliseconds.
     */
    private fun showTradePasswordDialog(
        activity: BaseActivity,
        errorCallback: ((Int, String?) -> Unit)?,
    ) {
        val config: LoginConfig? = loginConfig
        val fundAccount = config?.fundAccount ?: ""
        val tradePassword = config?.tradePassword ?: ""
        val randomKey = PasswordEncoder.encode(System.currentTimeMillis().toString())
        // On failure, code 600030 goes only to errorCallback. Every other code also shows its
        // message through DialogHelper.
        LoginUserSource.loginWithTradePassword(activity,
            fundAccount, tradePassword, randomKey,
            { code, msg ->
                if (600030 == code) {
                    errorCallback?.invoke(code, msg)
                } else {
                    errorCallback?.invoke(code, msg)
                    DialogHelper.showErrorMessage(msg)
                }
            }
        )
    }

    /**
     * Logs in with the stored phone credentials. userType 1 is passed as true; any other value,
     * including the 0 used when no config exists, is passed as false. Code 50002 goes only to
     * errorCallback, and other codes also show an error message.
     */
    private fun showLoginPasswordDialog(
        activity: BaseActivity,
        errorCallback: ((Int, String?) -> Unit)?,
    ) {
        val config: LoginConfig? = loginConfig
        val areaCode = config?.areaCode ?: ""
        val phoneNumber = config?.phoneNumber ?: ""
        val password = config?.password ?: ""
        val userType = config?.userType ?: 0
        val randomKey: String = PasswordEncoder.encode(System.currentTimeMillis().toString())
        LoginUserSource.loginWithPassword(activity,
            areaCode, phoneNumber, password,
            userType == 1, null, randomKey,
            { code, msg ->
                if (code == 50002) {
                    errorCallback?.invoke(code, msg)
                } else {
                    errorCallback?.invoke(code, msg)
                    DialogHelper.showErrorMessage(msg)
                }
            }
        )
    }

    /**
     * Asks the user to type the account password again. successCallback runs only after the server
     * accepts the password, and only once this dialog has been dismissed.
     */
    fun showPasswordInputDialog(
        activity: BaseActivity,
        successCallback: () -> Unit,
    ) {
        val dialog: CommonDialog = DialogHelper.createLayoutDialog(activity, R.layout.dialog_biometric_password_input, true)
        val tvTip = dialog.findViewById<TextView>(R.id.tv_tip)
        val viewInputPassword = dialog.findViewById<DialogAuthInputView>(R.id.view_input_password)
        val errorText = dialog.findViewById<TextView>(R.id.tv_error)
        dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener { view ->
            dialog.dismiss()
        }
        val config = loginConfig
        // The tip and the hint name the trade account when the stored config has a fund account,
        // and the login account otherwise.
        val tip =
            if (config != null && !config.fundAccount.isNullOrEmpty()) {
                ResourceUtils.getString(R.string.biometric_password_tradeAccount)
            } else {
                ResourceUtils.getString(R.string.biometric_password_loginAccount)
            }
        tvTip.text = tip
        viewInputPassword.editText.setHint(tip)
        viewInputPassword.editText.addTextChangedListener(ErrorClearWatcher(errorText))
        dialog.findViewById<View>(R.id.tv_confirm).setOnClickListener { view: View ->
            val password = viewInputPassword.editText.text.toString()
            // An empty field is ignored, and the dialog stays open without showing a message.
            if (password.length > 0) {
                verifyPassword(password, activity,
                    { dialog.dismiss()
                                successCallback.invoke()
                    }, { code: Int, msg: String ->
                        errorText.text = msg
                        errorText.visibility = View.VISIBLE
                    }
                )
            }
        }
        if (viewInputPassword.editText != null) {
            viewInputPassword.editText.setFocusable(true)
            viewInputPassword.editText.setFocusableInTouchMode(true)
            viewInputPassword.editText.requestFocus()
        }
        // The keyboard request is posted on the field's own queue 100 ms later, after the focus
        // request above.
        viewInputPassword.editText.postDelayed({ showKeyboard(activity, viewInputPassword) }, 100)
    }

    private fun showKeyboard(
        activity: BaseActivity,
        viewInputPassword: DialogAuthInputView,
    ) {
        val mgr: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mgr.showSoftInput(viewInputPassword.editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Checks the password with the server for the stored account, trying the phone number first.
     * The password and the phone number both pass through PasswordEncoder before sending. A server
     * rejection reports its own code and message, a thrown error reports -1 with the
     * network-failure text, and when neither account is stored no request is made and no callback
     * runs.
     */
    private fun verifyPassword(
        password: String,
        activity: BaseActivity,
        success: () -> Unit,
        errorCallback: ((Int, String) -> Unit)?,
    ) {
        val phoneNumber = loginConfig?.phoneNumber
        val fundAccount = loginConfig?.fundAccount
        val uuid = PasswordEncoder.encode(phoneNumber)
        val encPassword = PasswordEncoder.encode(password)
        if (!phoneNumber.isNullOrEmpty()) {
            val areaCode = loginConfig?.areaCode ?: ""
            UserLoader().verifyLoginPassword(areaCode, uuid, encPassword)
                .compose(activity.bindToLifecycle())
                .compose(DelayedTipTransformer(activity))
                .subscribe(object : Consumer<BaseResponse<Any>> {
                    override fun accept(response: BaseResponse<Any>) {
                        if (response.isSuccess()) {
                            // The config is read, changed and assigned back because the getter
                            // decodes a new object each time. Afterwards loginUuid is stamped
                            // again for the current user before success runs.
                            val loginConfig = BiometricLogin.loginConfig
                            loginConfig?.password = PasswordEncoder.encode(password)
                            BiometricLogin.loginConfig = loginConfig
                            loginUuid = SingleManager.getUserInfo().uuid
                            success.invoke()
                        } else {
                            errorCallback?.invoke(response.getCode(), response.getMsg())
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        errorCallback?.invoke(-1, ResourceUtils.getString(R.string.network_failed_tips))
                    }
                })
        } else if (!fundAccount.isNullOrEmpty()) {
            UserLoader().verifyTradePassword(encPassword)
                .compose(activity.bindToLifecycle())
                .compose(DelayedTipTransformer(activity))
                .subscribe(object : Consumer<BaseResponse<Any>> {
                    override fun accept(response: BaseResponse<Any>) {
                        if (response.isSuccess()) {
                            // Same update as the phone branch, but the encoded value goes into
                            // tradePassword instead of password.
                            val loginConfig = BiometricLogin.loginConfig
                            loginConfig?.tradePassword = PasswordEncoder.encode(password)
                            BiometricLogin.loginConfig = loginConfig
                            loginUuid = SingleManager.getUserInfo().uuid
                            success.invoke()
                        } else {
                            errorCallback?.invoke(response.getCode(), response.getMsg())
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        errorCallback?.invoke(-1, ResourceUtils.getString(R.string.network_failed_tips))
                    }
                })
        }
    }

    /**
     * Invoked by requireSecureVerification. It shows the system biometric prompt, and on either
     * success or error it closes the tip dialog and then calls enable or cancel.
     */
    private class VerifyAction(
        private val activity: FragmentActivity,
        private val tipDialog: CommonDialog,
        private val enable: () -> Unit,
        private val cancel: () -> Unit,
    ) : () -> Unit {
        override fun invoke() {
            SecureManager.authenticateWithBiometric(activity, 3, 0,
                {
                    tipDialog.dismiss()
                    enable.invoke()
                },
                { _, _ ->
                    tipDialog.dismiss()
                    cancel.invoke()
                })
        }
    }

    /**
     * Hides the error label on every text change, so an old server message disappears as soon as
     * the user edits the password.
     */
    private class ErrorClearWatcher(private val mErrorTv: View) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ) {
            mErrorTv.visibility = View.GONE
        }

        override fun afterTextChanged(s: Editable) {}
    }
}
