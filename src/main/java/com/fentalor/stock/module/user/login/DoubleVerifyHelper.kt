package com.fentalor.stock.module.user.login

import android.os.Bundle
import app.lifecycle.BiometricLogin
import com.yx.basic.base.BaseActivity
import com.yx.basic.model.http.api.user.UserLoader
import dialogs.DialogHelper

/** The second step of a two-factor login: the params the verify pages share, and the token login. */
object DoubleVerifyHelper {

    /** Reads back what the pages' newInstance (and the verify activity's intent) wrote. */
    fun paramsFrom(bundle: Bundle?): LoginParams {
        val b = bundle ?: Bundle()
        return LoginParams(
            b.getInt("key_mode"),
            b.getString("key_otpType"),
            b.getString("key_clientId"),
            b.getString("key_area_code"),
            b.getString("key_phone"),
            b.getString("key_account"),
            b.getString("key_entry_password"),
            b.getInt("key_userType")
        )
    }

    /** Logs in with the token (or the static password); a phone login keeps its password for the biometric login. */
    fun startVerify(activity: BaseActivity, params: LoginParams, code: String) {
        val account = if (params.account.isNullOrEmpty()) params.phone else params.account
        val request = UserLoader().tokenCodeLogin(account, params.areaCode, code, params.mode, params.userType)
        LoginUserSource.submit(activity, request, params.mode, { _, msg -> DialogHelper.showToast(msg) }) {
            if (!params.phone.isNullOrEmpty() && !params.entryPassword.isNullOrEmpty()) {
                BiometricLogin.saveLoginCredentials(params.userType, params.areaCode ?: "", params.phone, params.entryPassword)
            }
        }
    }
}
