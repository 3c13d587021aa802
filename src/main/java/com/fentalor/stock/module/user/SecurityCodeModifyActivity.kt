/*
 * Screen for changing the secondary password, or turning it off. Text watchers keep the confirm
 * button enabled only while the old code is non-empty and both new entries are 6 to 10 characters
 * long. Confirm filters the inputs, checks that the two new entries match, sends the change, and
 * returns RESULT_OK. A separate link asks for confirmation and then requests closing the flow.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.content.Intent
import android.os.Bundle
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivitySecurityCodeModifyBinding
import com.fentalor.stock.utils.ListFilterUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader

/**
 * 修改二次密码
 */
class SecurityCodeModifyActivity: BaseBindActivity<ActivitySecurityCodeModifyBinding>() {
    /**
     * Created on first use through the userLoader getter at the bottom of the class.
     */
    private val userLoaderLazy: Lazy<UserLoader> = lazy { UserLoader() }

    companion object {
        /**
         * The caller learns the outcome through the listener; RESULT_OK is set only after a
         * successful change.
         */
        fun launchForResult(activity: BaseActivity, result: ActivityResultListener<BaseActivity>) {
            val intent = Intent(activity, SecurityCodeModifyActivity::class.java)
            activity.startActivityForResult(intent, result)
        }
    }

    private fun updateConfirmEnabled() {
        val oldCode = mViewBinding.etOldCode.editText.text.toString()
        val newCode = mViewBinding.etNewCode.editText.text.toString()
        val confirmCode = mViewBinding.etConfirmCode.editText.text.toString()
        val newCodeLength = newCode.length
        val confirmCodeLength = confirmCode.length
        // Example: a 5-character new code leaves the button off, 6 to 10 characters in both new
        // fields turns it on once the old code is non-empty, and 11 turns it off again.
        val encoded = 6 <= newCodeLength && newCodeLength < 11 && 6 <= confirmCodeLength && confirmCodeLength < 11
        mViewBinding.btConfirm.isEnabled = oldCode.isNotEmpty() && encoded
    }

    /**
     * On success both swToken and swTokenSecret are blanked in the cached user info and the screen
     * finishes without setting a result; on failure the server message is shown and the screen
     * stays open.
     */
    private fun requestCloseFlow() {
        userLoader.requestCloseFlowSecurityCode().compose(this.bindToLifecycle())
            .compose(DelayedTipTransformer(this))
            .subscribe { baseResponse ->
                if (baseResponse.isSuccess) {
                    SingleManager.getUserInfo().swToken = ""
                    SingleManager.getUserInfo().swTokenSecret = ""
                    finish()
                } else {
                    DialogHelper.showErrorMessage(baseResponse.msg)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An edit in any of the three fields recomputes the button state.
        arrayOf(mViewBinding.etOldCode, mViewBinding.etConfirmCode, mViewBinding.etNewCode).forEach {
            it.setAfterTextChangeListener {
                updateConfirmEnabled()
            }
        }

        mViewBinding.btConfirm.setOnClickListener {
            // Inputs go through ListFilterUtils.filter before the comparison and the request,
            // while the enable check above uses the unfiltered text.
            val oldCode = ListFilterUtils.filter(mViewBinding.etOldCode.editText.text.toString())
            val newCode = ListFilterUtils.filter(mViewBinding.etNewCode.editText.text.toString())
            val confirmCode = ListFilterUtils.filter(mViewBinding.etConfirmCode.editText.text.toString())
            if (newCode != confirmCode) {
                DialogHelper.showErrorMessage(getString(R.string.twise_password_no_match))
                return@setOnClickListener
            }
            // confirmCode equals newCode at this point, so sending it sends the new password.
            userLoader.requestModifySecurityCodePassword(oldCode, confirmCode)
                .compose(this.bindToLifecycle())
                .compose(DelayedTipTransformer(this))
                .subscribe { resp ->
                    if (resp.isSuccess) {
                        // The response carries a new token secret, which replaces the cached one
                        // before success is reported to the caller.
                        SingleManager.getUserInfo().swTokenSecret = resp.data.swTokenSecret
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        DialogHelper.showErrorMessage(resp.msg)
                    }
                }
        }
        mViewBinding.tvCloseSecurityCode.setOnClickListener {
            // The close request is sent only after the user accepts the confirm dialog.
            DialogHelper.showConfirm(this) {
                requestCloseFlow()
            }
        }
    }

    private val userLoader: UserLoader
        get() = userLoaderLazy.value
}
