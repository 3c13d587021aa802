/*
 * Hosts the fund-password login screen. In "user" auth mode the title bar shows the user-ID login
 * title instead of its default.
 */
package com.fentalor.stock.module.user.fund

import android.app.Activity
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFundPwdLoginBinding
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager

class FundPwdLoginActivity : BaseBindActivity<ActivityFundPwdLoginBinding>() {

    override fun initBaseView() {
        super.initBaseView()
        if (SingleManager.getUserInfo().authMode == "user") {
            mViewBinding.titleBar.setTitle(ResourceUtils.getString(R.string.user_id_login))
        }
        // The title bar's left view sets RESULT_CANCELED before finishing, so the caller receives
        // a cancel result whenever the screen is left this way.
        mViewBinding.titleBar.leftView.setOnClickListener { view: View? ->
            this@FundPwdLoginActivity.setResult(Activity.RESULT_CANCELED)
            this@FundPwdLoginActivity.finish()
        }
    }
}
