package com.fentalor.stock.module.user.login

import dialogs.DialogHelper

import app.net.StockBaseObserver
import com.fentalor.stock.utils.PasswordEncoder
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.CheckPhoneResp
import com.yx.basic.model.http.engine.base.BaseResponse

/**
 * Asks the server whether a phone number belongs to a personal or an organisation user before a
 * login, sign-up or reset goes on. The screen may handle a response itself (interceptResponse
 * returns true); otherwise a successful one goes to onOrgUser when the first entry's user type is
 * 1 and to onPersonalUser else, and a failed one shows its message.
 */
class PhoneCheckPresenter(private val activity: BaseActivity) {

    interface PhoneCheckCallback {
        fun onPersonalUser()

        fun onOrgUser()

        fun interceptResponse(response: BaseResponse<CheckPhoneResp>): Boolean
    }

    private var callback: PhoneCheckCallback? = null

    fun setCallback(callback: PhoneCheckCallback) {
        this.callback = callback
    }

    fun checkPhone(areaCode: String, phoneNumber: String) {
        UserLoader().checkPhone(areaCode, PasswordEncoder.encode(phoneNumber))
            .compose(activity.bindToLifecycle())
            .compose(DelayedTipTransformer(activity))
            .subscribe(object : StockBaseObserver<BaseResponse<CheckPhoneResp>>() {
                override fun onNext(response: BaseResponse<CheckPhoneResp>) {
                    val callback = callback ?: return
                    if (callback.interceptResponse(response)) return
                    if (!response.isSuccess) {
                        DialogHelper.showToast(response.msg)
                        return
                    }
                    val userType = response.data?.list?.firstOrNull()?.userType ?: 0
                    if (userType == 1) callback.onOrgUser() else callback.onPersonalUser()
                }
            })
    }
}
