package com.fentalor.stock.module.user.login

import android.os.Bundle
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityDoubleVerifyBinding
import com.yx.basic.base.BaseBindActivity

/**
 * The second factor of a login (the token app returns here: TokenUtil's ReturnAction). Its extras are
 * the verify pages' keys; otpType "2" asks for the token's static password, any other the token code.
 */
class DoubleVerifyActivity : BaseBindActivity<ActivityDoubleVerifyBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val params = DoubleVerifyHelper.paramsFrom(intent.extras)
        val page = if (params.otpType == "2") DoubleVerifyTokenPwdFragment.newInstance(params)
        else DoubleVerifyTokenFragment.newInstance(params)
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, page).commit()
    }
}
