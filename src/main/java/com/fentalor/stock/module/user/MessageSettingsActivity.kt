/*
 * Lets the user turn two trade-password notices on and off: dp maps to the reset notice (type 1)
 * and cwz to the unlock notice (type 2). Both switches start from the cached user info, and each
 * user change sends a user-config request. A successful response writes the new 1 or 0 back into
 * the cached user info, while a failed response or an error flips the switch back.
 * suppressListener is shared between the listeners and UpdateConfigObserver, so flipping a switch
 * back sends no further request.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.content.Context
import android.content.Intent
import com.fentalor.stock.databinding.ActivityMessageSettingsBinding
import com.fentalor.stock.views.CommonSettingItemSwitchView
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.UserConfigRequest
import com.yx.basic.model.http.engine.base.BaseResponse
import app.net.StockBaseObserver

class MessageSettingsActivity : BaseBindActivity<ActivityMessageSettingsBinding>() {

    /**
     * Set to true only around programmatic reverts, and each listener call clears it again.
     */
    private var suppressListener = false

    override fun initBaseView() {
        super.initBaseView()
        // Initial values are set before the listeners are attached, so loading them sends no
        // request; only a stored 1 counts as on.
        mViewBinding.dp.isChecked =
            SingleManager.getUserInfo().resetTradePasswordNotice == 1
        mViewBinding.cwz.isChecked =
            SingleManager.getUserInfo().unlockTradePasswordNotice == 1


        mViewBinding.dp.setOnCheckChangeListener { _, isChecked ->
            if (!suppressListener) {

                updateConfig(1, isChecked)
            }
            // Clearing the flag here means a suppressed revert skips exactly one request, and the
            // next user change is sent normally.
            suppressListener = false
        }
        mViewBinding.cwz.setOnCheckChangeListener { _, isChecked ->
            if (!suppressListener) {

                updateConfig(2, isChecked)
            }
            suppressListener = false
        }
        arrayOf<CommonSettingItemSwitchView>(
            mViewBinding.dp,
            mViewBinding.cwz
        ).forEach {
            // Tapping anywhere on the row toggles the switch, which goes through the check
            // listener above and so sends a request.
            it.setOnClickListener { _ ->
                it.isChecked = !it.isChecked
            }
        }
    }

    private fun updateConfig(type: Int, enabled: Boolean) {
        val mParam = UserConfigRequest()
        when (type) {
            // The request carries 1 or 0 instead of a boolean; an unknown type returns before any
            // request is made.
            1 -> mParam.setResetTradePasswordNotice(if (enabled) 1 else 0)
            2 -> mParam.setUnlockTradePasswordNotice(if (enabled) 1 else 0)
            else -> return
        }
        UserLoader()
            .modifyUserConfig(mParam)
            .compose(bindToLifecycle())
            .compose(DelayedTipTransformer<BaseResponse<Any>>(this))
            .subscribe(UpdateConfigObserver(type, enabled, this))
    }

    private class UpdateConfigObserver(
        val type: Int,
        val value: Boolean,
        val settingsActivity: MessageSettingsActivity
    ) :
        StockBaseObserver<BaseResponse<Any>>() {
        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            // Example: the user turns the reset notice on (value true) and the request fails. The
            // switch is set back to false, and the listener sees suppressListener and sends
            // nothing.
            settingsActivity.suppressListener = true
            when (type) {
                1 -> settingsActivity.mViewBinding.dp.isChecked = !value
                2 -> settingsActivity.mViewBinding.cwz.isChecked = !value
            }
            settingsActivity.suppressListener = false
        }

        override fun onNext(response: BaseResponse<Any>) {
            if (response.isSuccess) {
                when (type) {
                    1 -> {
                        // Only a successful response updates the cached user info, so the next
                        // time this screen opens it starts from the confirmed value.
                        SingleManager.getUserInfo().setResetTradePasswordNotice(if (value) 1 else 0)
                    }
                    2 -> {
                        SingleManager.getUserInfo().setUnlockTradePasswordNotice(if (value) 1 else 0)
                    }
                }
            } else {
                // A response that is not a success gets the same revert as onError, after the
                // server's message is shown.
                DialogHelper.showToast(response.msg)
                settingsActivity.suppressListener = true
                when (type) {
                    1 -> settingsActivity.mViewBinding.dp.isChecked = !value
                    2 -> settingsActivity.mViewBinding.cwz.isChecked = !value
                }
                settingsActivity.suppressListener = false
            }
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageSettingsActivity::class.java))
        }
    }
}
