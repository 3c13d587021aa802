/*
 * Shows the authenticator-app settings screen and routes the user into TokenAppCheckActivity to
 * bind or unbind. The step extra decides whether ap (step 1) or cwz (step 2) is visible. Step 2 is
 * started from the switch, and its du button fetches a secret from UserLoader before binding. The
 * switch is preset from bindLoginToken. Every programmatic change to it goes through
 * setSwitchCheckedSilently, which needs onCheckedChangeListener assigned in onCreate. Any child
 * screen returning RESULT_OK makes this screen return RESULT_OK and finish, so a success in step 2
 * also closes the step-1 screen that opened it.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.crypto.getTokenIcon
import app.crypto.isAppInstalled
import app.crypto.isOldTokenSetting
import app.crypto.openInstallPage
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityTokenAppConnectBinding
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader

class TokenAppConnectActivity : BaseBindActivity<ActivityTokenAppConnectBinding>() {


    companion object {
        private const val KEY_STEP = "KEY_STEP"

        /**
         * Private, so outside callers reach only step 1 through start; step 2 is launched from
         * onSwitchChanged with a listener that chains its result back.
         */
        private fun startWithStep(
            activity: BaseActivity,
            step: Int,
            resultListener: ActivityResultListener<*>? = null,
        ) {
            activity.startActivityForResult(
                Intent(activity, TokenAppConnectActivity::class.java)
                    .putExtra(KEY_STEP, step),
                resultListener
            )
        }

        fun start(context: BaseActivity) {
            startWithStep(context, 1)
        }
    }

    /**
     * A missing extra defaults to step 1.
     */
    private val step by lazy {
        intent.getIntExtra(KEY_STEP,1)
    }

    private val userLoader by lazy {
        UserLoader()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewBinding.ap.visibility = if(step ==1) View.VISIBLE else View.GONE
        mViewBinding.cwz.visibility = if(step ==2) View.VISIBLE else View.GONE

        mViewBinding.npd.root.setOnClickListener(this::onDownloadClick)
        mViewBinding.du.setOnClickListener(this::onGenerateSecretClick)


        // Preset from the shared user info, which TokenAppCheckActivity sets to 1 or 0 after a
        // successful bind or unbind.
        val checked = SingleManager.getUserInfo().bindLoginToken == 1

        with(mViewBinding.vvy){
            isChecked = checked
            // The listener is stored in a field before being attached, so setSwitchCheckedSilently
            // can reattach the same instance later. Here this is the SwitchCompat receiver of the
            // with block, which onSwitchChanged gets as compat.
            this@TokenAppConnectActivity.onCheckedChangeListener = CompoundButton.OnCheckedChangeListener{ compoundButton, b ->  this@TokenAppConnectActivity.onSwitchChanged(this,compoundButton,b)}
            setOnCheckedChangeListener(this@TokenAppConnectActivity.onCheckedChangeListener)
        }


    }

    /**
     * Must be assigned in onCreate before any silent switch change; as lateinit, reading it
     * earlier throws.
     */
    private lateinit var onCheckedChangeListener:CompoundButton.OnCheckedChangeListener

    /**
     * Rechecked on every resume, so coming back from another screen, such as the one
     * openInstallPage opens, updates npd, the icon and the description without recreating the
     * activity.
     */
    override fun onResume() {
        super.onResume()
        // 已安装
        if(isAppInstalled(this)){
            mViewBinding.npd.root.visibility = View.GONE
            val tokenIcon = getTokenIcon(this)
            // When getTokenIcon returns null, dp keeps the image it already had.
            tokenIcon?.let {
                mViewBinding.dp.setImageDrawable(it)
            }
        }else{
            mViewBinding.npd.root.visibility = View.VISIBLE
        }

        refreshDescription()
    }

    private fun onDownloadClick(view: View) {
        openInstallPage()
    }

    /**
     * Unsuccessful responses are filtered out and the error handler does nothing, so only a
     * successful response reaches openBindCheck, with its data as the secret.
     */
    private fun onGenerateSecretClick(view: View){
        // 获取秘钥
        userLoader.generateTokenSecret()
            .compose(bindToLifecycle())
            .compose(DelayedTipTransformer(this))
            .filter {
                it.isSuccess
            }
            .subscribe({
                val resp = it
                openBindCheck(resp.data)
            },{
            })
    }

    private fun onSwitchChanged(compat: SwitchCompat, button: CompoundButton?, b: Boolean) {

        if(b){ // 开启

            // The switch is first flipped back silently, so it shows "on" only after a child flow
            // succeeds and this screen finishes. Example: turning it on without the app installed
            // leaves it off and shows a tip. With the app installed and isOldTokenSetting true,
            // binding starts directly without a fetched secret; otherwise step 2 opens.
            setSwitchCheckedSilently(compat,false)
            if(!isAppInstalled(this)){
                DialogHelper.showToastWithFlag(getString(R.string.download_token_app_first_tips),true)
                return
            }

            if(isOldTokenSetting){
                // 直接走绑定流程
                openBindCheck("")
            }else{
                startWithStep(this, 2) { act,rc,rs,kata ->
                    if(rs == RESULT_OK){
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
        }else{ // 关闭

            // The confirm dialog does not block, so the switch is restored to on right after it
            // opens. Only the confirm action starts the unbind flow, and cancel leaves the switch
            // on.
            DialogHelper.showConfirmWithCancel(
                this,
                getString(R.string.unbind_authenticator_app_title),
                getString(R.string.unbind_authenticator_app_message),
                {
                    openUnbindFlow(compat)
                },
                {}
            )
            setSwitchCheckedSilently(compat,true)
        }
    }

    /**
     * A non-OK result puts the switch back on, which covers an abandoned unbind.
     */
    private fun openUnbindFlow(compat: SwitchCompat) {
        TokenAppCheckActivity.startUnbind(this) { act, rc, rs, kata ->
            if(rs == RESULT_OK){
                setResult(RESULT_OK)
                finish()
            }else{
                setSwitchCheckedSilently(compat,true)
            }
        }
    }

    /**
     * Detaching the listener first stops the assignment from re-entering onSwitchChanged. Example:
     * restoring true after the user turns the switch off would otherwise open a second confirm
     * dialog.
     */
    private fun setSwitchCheckedSilently(compat: SwitchCompat, b: Boolean) {
        compat.setOnCheckedChangeListener(null)
        compat.isChecked = b
        compat.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    private fun openBindCheck(secret:String){
        TokenAppCheckActivity.startBind(this,secret) { act,rc,rs,kata ->
            if(rs == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * With the old token setting, yew shows the install tip only once the app is installed, and
     * the switch is hidden. Otherwise yew shows the authenticator text and the switch is visible.
     */
    private fun refreshDescription() {

        val isOldToken = isOldTokenSetting
        if(isOldToken){
            mViewBinding.yew.visibility = if(!isAppInstalled(this)) View.GONE else View.VISIBLE
            mViewBinding.yew.text = getString(R.string.old_token_install_tips)
            mViewBinding.vvy.visibility = View.GONE
        }else{
            mViewBinding.yew.visibility = View.VISIBLE
            mViewBinding.yew.text = getString(R.string.authenticator_app)
            mViewBinding.vvy.visibility = View.VISIBLE
        }
    }
}
