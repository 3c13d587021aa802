/*
 * Shows the on/off state of the mobile security code and routes the user to enable, close, fetch
 * or change it. The enabled state is never stored here: refreshSecurityCodeState derives it from
 * whether the cached user info holds both swToken and swTokenSecret, and onResume reruns it on
 * every return to the screen. Enabling goes through SecurityCodeSettingActivity. Closing calls the
 * server and, on success, empties both cached fields before refreshing, so the switch and the
 * three dependent rows turn off together.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFlowSecurityCodeBinding
import com.fentalor.stock.module.user.wiget.FlowSecurityCodeDialog
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.functions.Consumer

/**
 *
 * @Desc 移动安全码管理
 *
 */
class FlowSecurityCodeActivity : BaseBindActivity<ActivityFlowSecurityCodeBinding>() {

    private val userLoader: UserLoader by lazy { UserLoader() }
    private val flowSecurityCodeDialog: FlowSecurityCodeDialog by lazy {
        FlowSecurityCodeDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //开关
        mViewBinding.securityCodeSwitch.setOnClickListener {
            // Branches on the checked state read inside the click handler: unchecked leads to the
            // enabling flow, checked to the server close request.
            if (!mViewBinding.securityCodeSwitch.isChecked()) {
                //开启
                SecurityCodeSettingActivity.launchForResult(
                    this,
                    SingleManager.getUserInfo().clientId
                ) { activity: BaseActivity, result: Int, resultCode: Int, data: Intent? ->
                    if (resultCode == RESULT_OK) {
                        // The switch is checked only when the launched flow returns RESULT_OK; on
                        // any other result it is left as is, and onResume recomputes it from user
                        // info anyway.
                        mViewBinding.securityCodeSwitch.setChecked(true)
                    }
                };
            } else {
                //关闭
                closeFlowSecurityCode()
            }
        }
        //获取移动安全码
        mViewBinding.fetchFlowSecurityCode.setOnClickListener {
            showFlowSecurityCodeDialog()
        }
        //修改安全码
        mViewBinding.modifySecurityCode.setOnClickListener {
            // Nothing is done with the result here because onResume rereads the cached user info
            // when this screen comes back.
            SecurityCodeModifyActivity.launchForResult(this) { activity: BaseActivity, result: Int, resultCode: Int, data: Intent? ->

            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshSecurityCodeState()
    }

    private fun refreshSecurityCodeState() {
        val userInfo = SingleManager.getUserInfo()
        // Both values must be non-null and non-empty. For example, swToken "abc" with an empty
        // swTokenSecret gives false, which unchecks the switch and hides all three rows.
        val isSecurityCodeEnabled = !userInfo.swToken.isNullOrEmpty() && !userInfo.swTokenSecret.isNullOrEmpty()
        mViewBinding.securityCodeSwitch.setChecked(isSecurityCodeEnabled)
        mViewBinding.fetchFlowSecurityCode.visibility = if (isSecurityCodeEnabled) View.VISIBLE else View.GONE
        mViewBinding.titleSetting.visibility = if (isSecurityCodeEnabled) View.VISIBLE else View.GONE
        mViewBinding.modifySecurityCode.visibility = if (isSecurityCodeEnabled) View.VISIBLE else View.GONE
    }

    /**
     * 关闭开关，取消移动安全码
     */
    private fun closeFlowSecurityCode() {
        userLoader.requestCloseFlowSecurityCode()
            .compose(bindToLifecycle())
            .compose(DelayedTipTransformer(this))
            .subscribe(
                object : Consumer<BaseResponse<*>> {
                    override fun accept(resp: BaseResponse<*>) {
                        if (resp.isSuccess) {
                            // Emptying both fields is what makes the following
                            // refreshSecurityCodeState compute false.
                            SingleManager.getUserInfo().swToken=""
                            SingleManager.getUserInfo().swTokenSecret=""
                            DialogHelper.showErrorMessage(getString(R.string.mobile_security_code_turned_off))
                            refreshSecurityCodeState()
                        } else {
                            // On failure the cached fields are not touched, so the next refresh
                            // still shows the code as enabled.
                            DialogHelper.showErrorMessage(resp.msg)
                        }
                    }
                }
            )
    }

    private fun showFlowSecurityCodeDialog() {
        val swToken = SingleManager.getUserInfo().swToken
        // Null, empty or whitespace-only tokens return without any feedback.
        // refreshSecurityCodeState uses isNullOrEmpty, so a whitespace-only token counts as
        // enabled there but opens no dialog here.
        if (swToken == null || swToken.isBlank()) {
            return
        }
        // The dialog is created lazily once and the same instance is shown on every tap.
        flowSecurityCodeDialog.show(supportFragmentManager, "flowSecurityCodeDialog")
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, FlowSecurityCodeActivity::class.java))
        }
    }
}
