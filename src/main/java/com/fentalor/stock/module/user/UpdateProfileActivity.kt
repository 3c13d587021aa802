/*
 * Lets the user edit their profile text, prefilled from SingleManager's user info, with a counter
 * shown against 30. Typing updates profileText and the counter. The title bar's right view submits
 * and is enabled only while the field is non-empty. Submitting sends the text through UserLoader.
 * On success the activity sets RESULT_OK and finishes; otherwise it shows the server message and
 * stays open.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper


import android.app.Activity
import android.content.Intent
import android.text.Editable

import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityUpdateProfileBinding
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.SimpleTextWatcher
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.UpdateBaseUserInfoRequestBody
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger

import app.net.StockBaseObserver

import java.util.Locale

/**
 *
 * Description:更新简介
 *
 */
class UpdateProfileActivity : BaseBindActivity<ActivityUpdateProfileBinding>() {

    companion object {

        /**
         * 入口
         */
        @JvmStatic
        fun start(context: BaseActivity, requestCode: ActivityResultListener<*>) {
            // Hands the ActivityResultListener to BaseActivity.startActivityForResult. A
            // successful save reports RESULT_OK to it.
            context.startActivityForResult(
                Intent(context, UpdateProfileActivity::class.java),
                requestCode
            )
        }
    }

    /**
     * Last text seen by the watcher; submitProfile sends it as is.
     */
    private var profileText: String? = null
    private val userLoader by lazy { UserLoader() }
    /**
     * Created once and reused across submits; only its profile field is set here.
     */
    private val requestBody by lazy { UpdateBaseUserInfoRequestBody() }

    override fun finish() {
        super.finish()
        // Hides the keyboard for the profile field whenever the screen finishes, including after a
        // successful save.
        hideKeyboard(mViewBinding.etProfile)
    }

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.titleBar.rightView.setTextColor(
            ResourceUtils.getColorStateList(
                this,
                R.color.selector_send_comment_text_color
            )
        )
        mViewBinding.tvCount.text = String.format(Locale.CHINA, "0/%d", 30)
        mViewBinding.titleBar.rightView.setOnClickListener {
            submitProfile()
        }
        mViewBinding.etProfile.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                profileText = s.toString()
                // An empty field disables submitting, for example after every character is
                // deleted.
                mViewBinding.titleBar.rightView.isEnabled = !(s.isNullOrEmpty())
                if (s.isNullOrEmpty()) {
                    mViewBinding.tvCount.text = String.format(Locale.CHINA, "0/%d", 30)
                } else {
                    mViewBinding.tvCount.text =
                        String.format(Locale.CHINA, "%d/%d", s.length, 30)

                }
            }
        })
        // Runs after the watcher is attached, so setText on a stored profile fires
        // afterTextChanged. That fills profileText and enables submit.
        refreshProfileState()
    }

    /**
     * 刷新简介状态
     */
    private fun refreshProfileState() {
        val userProfile = SingleManager.getUserInfo().profile
        if (userProfile.isNullOrEmpty()) {
            mViewBinding.titleBar.rightView?.isEnabled = false
        } else {
            mViewBinding.tvCount.text =
                String.format(Locale.CHINA, "%d/%d", userProfile.length, 30)
            mViewBinding.etProfile.setText(userProfile)
            // Puts the caret at the end, but no further than 30: 12 characters give 12, and 40
            // give 30.
            mViewBinding.etProfile.setSelection(if (userProfile.length > 30) 30 else userProfile.length)
        }
        mViewBinding.etProfile.requestFocus()
    }

    private fun submitProfile() {
        requestBody.profile = profileText
        // Ties the request to this activity's lifecycle.
        userLoader.updateBaseUserInfo(requestBody).compose(bindToLifecycle())
            .compose(DelayedTipTransformer(this)).subscribe(object :
                StockBaseObserver<BaseResponse<Any>>() {
                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    Logger.error(TAG, "修改简介错误", throwable)
                }

                override fun onNext(response: BaseResponse<Any>) {
                    super.onNext(response)
                    if (response.isSuccess) {
                        DialogHelper.showToast(getString(R.string.save_success))
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // A failure keeps the screen open with the server's message, so the user
                        // can retry.
                        DialogHelper.showToast(response.msg)
                    }
                }
            })
    }
}
