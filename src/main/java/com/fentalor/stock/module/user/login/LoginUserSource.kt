/*
 * Keeps a newest-first list of past login users as one JSON string under a single KeyValueStore
 * key. It also runs every login request through submit. submit binds the request to the activity's
 * lifecycle and shows the delayed tip. On code 0 it toasts, sets RESULT_OK, runs onSuccess, tags
 * the response with its login mode, and finishes the activity once TradeAuthUtil's settings check
 * calls back. Each request body starts from the current user's language, line-colour and chart
 * settings.
 */
package com.fentalor.stock.module.user.login

import dialogs.DialogHelper

import android.app.Activity
import app.lifecycle.BiometricLogin
import app.net.StockBaseObserver
import app.util.KeyValueStore
import com.fentalor.stock.R
import com.fentalor.stock.utils.PasswordEncoder
import com.fentalor.stock.utils.TradeAuthUtil
import com.google.gson.reflect.TypeToken
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.LoginRequestBody
import com.yx.basic.model.http.api.user.response.LoginResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.core.Observable

/**
 * Password logins of the login screens and the biometric quick login, and the users that logged
 * in before (newest first), kept as JSON in KeyValueStore. A failed login hands its code and
 * message to onError; a successful one ends the screen with RESULT_OK.
 */
object LoginUserSource {
    private const val KEY_LOGIN_USERS = "key_login_users"

    /** Login mode of a phone-number login; other modes log in with an account. */
    private const val MODE_PHONE = 1
    /**
     * Used for both the account login and the fund-account login.
     */
    private const val MODE_ACCOUNT = 3

    /**
     * Synchronized on the object, so two saves or deletes cannot interleave their load and store
     * and drop an entry.
     */
    @Synchronized
    fun save(user: LoginUser) {
        // A user with the same mode, account and phone replaces the old entry. Example: stored [A,
        // B] plus a new A' matching A gives [A', B], so the newest user always comes first and
        // never appears twice.
        val users = loadUsers().filterNot { it.loginMode == user.loginMode && it.account == user.account && it.phoneNumber == user.phoneNumber }
        storeUsers(listOf(user) + users)
    }

    @Synchronized
    fun deleteUser(user: LoginUser) {
        // List minus removes only the first stored entry equal to user.
        storeUsers(loadUsers() - user)
    }

    /**
     * A user with both a phone number and an account is returned by both loaders.
     */
    fun loadPhoneLoginUsers(): List<LoginUser> = loadUsers().filter { !it.phoneNumber.isNullOrEmpty() }

    fun loadLoginUsers(): List<LoginUser> = loadUsers().filter { !it.account.isNullOrEmpty() }

    private fun loadUsers(): List<LoginUser> {
        val json = KeyValueStore.getInstance().getString(KEY_LOGIN_USERS, "")
        // Nothing saved yet gives an empty list.
        if (json.isNullOrEmpty()) return emptyList()
        // Unreadable JSON, or JSON that parses to null, also gives an empty list instead of
        // throwing.
        return runCatching {
            SingleManager.getGson().fromJson<List<LoginUser>>(json, object : TypeToken<List<LoginUser>>() {}.type)
        }.getOrNull() ?: emptyList()
    }

    private fun storeUsers(users: List<LoginUser>) {
        // The whole list is rewritten on each change.
        KeyValueStore.getInstance().putString(KEY_LOGIN_USERS, SingleManager.getGson().toJson(users))
    }

    /** Phone number and (encrypted) password. */
    fun login(activity: BaseActivity, areaCode: String, phoneNumber: String, password: String, isOrg: Boolean, onError: (Int, String?) -> Unit) {
        // Passes no success callback and no randomKey.
        loginWithPassword(activity, areaCode, phoneNumber, password, isOrg, null, null, onError)
    }

    /** Account and (encoded) password. */
    fun login(activity: BaseActivity, account: String, password: String, onError: (Int, String?) -> Unit) {
        val body = settingsBody()
        body.account = account
        body.password = password
        submit(activity, UserLoader().loginAggregation(body), MODE_ACCOUNT, onError, null)
    }

    /**
     * Phone-number login, also used by the biometric quick login with the stored password.
     * randomKey, when given, is sent with the request.
     */
    fun loginWithPassword(
        activity: BaseActivity, areaCode: String, phoneNumber: String, password: String, isOrg: Boolean,
        onSuccess: (() -> Unit)?, randomKey: String?, onError: (Int, String?) -> Unit
    ) {
        val body = settingsBody()
        body.areaCode = areaCode
        // Only the sent phone number is encoded; the saved biometric credentials below keep the
        // raw one.
        body.phoneNumber = PasswordEncoder.encode(phoneNumber)
        body.password = password
        body.userType = if (isOrg) 1 else 0
        body.randomKey = randomKey
        val loader = UserLoader()
        // Organisation users go to a separate endpoint, and userType 1 marks them in the body.
        val request = if (isOrg) loader.orgPhonePwdLogin(body) else loader.phonePwdLogin(body)
        submit(activity, request, MODE_PHONE, onError) {
            // Runs only after a code-0 response, before the settings check that finishes the
            // screen.
            BiometricLogin.saveLoginCredentials(body.userType, areaCode, phoneNumber, password)
            onSuccess?.invoke()
        }
    }

    /** Securities-account login with the trade password (biometric quick login). */
    fun loginWithTradePassword(activity: BaseActivity, fundAccount: String, tradePassword: String, randomKey: String?, onError: (Int, String?) -> Unit) {
        submit(activity, UserLoader().fundAccountLogin(fundAccount, tradePassword), MODE_ACCOUNT, onError, null)
    }

    private fun settingsBody(): LoginRequestBody {
        val userInfo = SingleManager.getUserInfo()
        val body = LoginRequestBody()
        body.languageHk = userInfo.languageHk
        body.lineColorHk = userInfo.lineColorHk
        body.quoteChartHk = userInfo.chartType
        return body
    }

    fun submit(
        activity: BaseActivity, request: Observable<BaseResponse<LoginResponse>>, loginMode: Int,
        onError: (Int, String?) -> Unit, onSuccess: (() -> Unit)?
    ) {
        // Bound to the lifecycle first, so a response that arrives after the activity ends is not
        // delivered.
        request.compose(activity.bindToLifecycle())
            .compose(DelayedTipTransformer(activity))
            .subscribe(object : StockBaseObserver<BaseResponse<LoginResponse>>() {
                override fun onNext(response: BaseResponse<LoginResponse>) {
                    // On a non-zero code no result is set and the screen stays open.
                    if (response.code != 0) {
                        onError(response.code, response.msg)
                        return
                    }
                    DialogHelper.showStringToast(R.string.login_success)
                    // The result is set before any finish, so the caller of the login screen sees
                    // RESULT_OK.
                    activity.setResult(Activity.RESULT_OK)
                    onSuccess?.invoke()
                    // The mode is written into the response data before TradeAuthUtil reads it.
                    response.data.loginMode = loginMode
                    // The activity finishes only inside this callback.
                    TradeAuthUtil.checkSettingsMatch(activity, response.data) { activity.finish() }
                }
            })
    }
}
