/*
 * Collects a six-character code and sends it through UserLoader to bind or unbind. In unbind mode
 * it also offers a second route through CaptchaActivity. Callers open it with startBind or
 * startUnbind, so KEY_TYPE, and KEY_SECRET for binding, are set before onCreate reads them. The
 * lazy type then decides whether launchDoubleVerify runs, whether npd shows, and which loader call
 * submitToken makes. Each success path shows a message, updates the shared user info, returns
 * RESULT_OK and finishes. Failures leave the screen open.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import app.crypto.launchDoubleVerify
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityTokenAppCheckBinding
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader

/**
 * Runs in two modes chosen by KEY_TYPE: 1 binds using the passed secret, 2 unbinds. On success it
 * keeps SingleManager.getUserInfo().bindLoginToken in step (1 bound, 0 unbound), sets RESULT_OK and
 * finishes.
 */
class TokenAppCheckActivity:BaseBindActivity<ActivityTokenAppCheckBinding>(){


    companion object{
        const val KEY_TYPE ="KEY_TYPE"
        const val KEY_SECRET ="KEY_SECRET"
        /**
         * Puts type 1 and the secret into the intent, and hands the listener to
         * BaseActivity.startActivityForResult together with it.
         */
        fun startBind(
            context: BaseActivity,
            secret: String,
            activityResultListener: ActivityResultListener<*>
        ) {
            context.startActivityForResult(
                Intent(context, TokenAppCheckActivity::class.java)
                    .putExtra(KEY_TYPE, 1)
                    .putExtra(KEY_SECRET, secret),
                activityResultListener
            )
        }

        /**
         * Sends only type 2, since unbinding works from the typed code or the captcha route rather
         * than a secret.
         */
        fun startUnbind(context: BaseActivity,activityResultListener: ActivityResultListener<*>){
            context.startActivityForResult(
                Intent(context, TokenAppCheckActivity::class.java)
                    .putExtra(KEY_TYPE, 2),
                activityResultListener)
        }
    }


    /**
     * Read once on first use; a missing extra defaults to 1, so an intent without KEY_TYPE behaves
     * as bind mode.
     */
    private val type by lazy {
        intent.getIntExtra(KEY_TYPE,1)
    }

    private val userLoader by lazy {
        UserLoader()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only bind mode calls launchDoubleVerify, passing the secret extra, or a blank fallback
        // when it is absent.
        if(type ==1){
            launchDoubleVerify(
                "",
                "",
                intent.getStringExtra(KEY_SECRET)?:""
            )
        }

        // npd is visible only in unbind mode; its click listener is set in both modes, but
        // onUnbindClick does nothing outside type 2.
        mViewBinding.npd.visibility = if(type==2) View.VISIBLE else View.GONE
        mViewBinding.npd.setOnClickListener(this::onUnbindClick)
        mViewBinding.ap.setOnClickListener(this::onSubmitClick)
        mViewBinding.dp.setAfterTextChangeListener(this::onInputTextChanged)
        // Starts disabled, so nothing is submitted until onInputTextChanged sees exactly six
        // characters.
        mViewBinding.ap.isEnabled = false


    }

    private fun onSubmitClick(view: View){
        // 提交
        submitToken(mViewBinding.dp.inputString)
    }

    private fun onUnbindClick(view: View){

        // 解绑
        if(type ==2){
            // The captcha screen gets service type 8 and the stored area code, phone number and
            // isOrg flag. Only a RESULT_OK from it counts as unbound; any other result leaves this
            // screen open.
            val areaCode = SingleManager.getUserInfo().areaCode
            val phoneNumber = SingleManager.getUserInfo().phoneNumber
            val isOrg = SingleManager.getUserInfo().isOrg
            startActivityForResult(
                Intent(this,CaptchaActivity::class.java)
                    .putExtra("key_service_type", 8)
                    .putExtra("key_area_code",areaCode)
                    .putExtra("key_encrypt_phone",true)
                    .putExtra("key_phone",phoneNumber)
                    .putExtra("key_is_org",isOrg)){
                act,rc,result,_->
                if(result == RESULT_OK){
                    DialogHelper.showErrorMessage(getString(R.string.un_bind_success))
                    SingleManager.getUserInfo().bindLoginToken =0
                    setResult(RESULT_OK)
                    finish()
                }
            }

        }
    }

    private fun onInputTextChanged(s:Editable?) {

        // Example: five characters disable ap, six enable it, and a seventh disables it again.
        mViewBinding.ap.isEnabled = mViewBinding.dp.inputString.length == 6
    }


    /**
     * Dispatches by type: 1 calls bindTokenApp, 2 calls unbindTokenApp with a leading 1, and any
     * other type does nothing. A response with isSuccess false shows its msg and keeps the screen
     * open; a stream error shows a fixed string resource.
     */
    private fun submitToken(token:String){

        if(type == 1){
            userLoader.bindTokenApp(token)
                .compose(DelayedTipTransformer(this))
                .subscribe({
                    val baseResponse = it
                    if(baseResponse.isSuccess){
                        DialogHelper.showErrorMessage(getString(R.string.bind_authenticator_app_successfully))
                        // This value is what TokenAppConnectActivity reads to preset its switch
                        // the next time it is created.
                        SingleManager.getUserInfo().bindLoginToken =1
                        setResult(RESULT_OK)
                        finish()
                    }else{
                        DialogHelper.showErrorMessage(baseResponse.msg)
                    }
                },{
                    DialogHelper.showStringMessage(R.string.l2d)
                })

        }else if(type ==2){
            userLoader.unbindTokenApp(1,token)
                .compose(DelayedTipTransformer(this))
                .subscribe({
                    val baseResponse = it
                    if(baseResponse.isSuccess){
                        DialogHelper.showErrorMessage(getString(R.string.un_bind_success))
                        SingleManager.getUserInfo().bindLoginToken =0
                        setResult(RESULT_OK)
                        finish()
                    }else{
                        DialogHelper.showErrorMessage(baseResponse.msg)
                    }
                },{
                    DialogHelper.showStringMessage(R.string.l2d)
                })
        }
    }


}
