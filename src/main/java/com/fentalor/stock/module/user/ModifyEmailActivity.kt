/*
 * Screen for changing the account email: it reuses the email-change logic inherited from
 * BaseEmailActivity, passing it this layout's views and a captcha type, and shows the current
 * email.
 */
package com.fentalor.stock.module.user

import android.os.Bundle
import com.fentalor.stock.databinding.ActivityModifyEmailBinding
import com.yx.basic.common.SingleManager

/**
 * 修改邮箱
 */
class ModifyEmailActivity : BaseEmailActivity<ActivityModifyEmailBinding>() {
    /**
     * Captcha type is set right after super.onCreate, and the current email is read from the
     * cached user info in SingleManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCaptchaType(2)
        mViewBinding.tvCurrentEmail.text = SingleManager.getUserInfo().email
    }

    /**
     * Passes each bound view to a base class setter so the inherited logic works on this layout's
     * widgets.
     */
    override fun initViews() {
        this.setResendSmsTv(mViewBinding.resendSmsTv)
        this.setEtEmail(mViewBinding.etEmail)
        this.setEtLoginPassword(mViewBinding.etLoginPassword)
        this.setEtCaptcha(mViewBinding.etCaptcha)
        this.setBtConfirm(mViewBinding.btConfirm)
        this.setTvCantGetCode(mViewBinding.tvCantGetCode)
    }

}
