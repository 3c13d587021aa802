/*
 * Email-binding screen: initViews passes each view from ActivityBindEmailBinding to the base
 * class, and captcha type 1 selects business type 3.
 */
package com.fentalor.stock.module.user

import android.os.Bundle
import com.fentalor.stock.databinding.ActivityBindEmailBinding

class BindEmailActivity : BaseEmailActivity<ActivityBindEmailBinding>() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate, but before any resend tap can read it.
        setCaptchaType(1)
    }

    override fun initViews() {
        setResendSmsTv(mViewBinding.resendSmsTv)
        setEtEmail(mViewBinding.etEmail)
        setEtLoginPassword(mViewBinding.etLoginPassword)
        setEtCaptcha(mViewBinding.etCaptcha)
        setBtConfirm(mViewBinding.btConfirm)
        setTvCantGetCode(mViewBinding.tvCantGetCode)
    }
}
