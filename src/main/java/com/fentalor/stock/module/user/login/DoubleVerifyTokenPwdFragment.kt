/*
 * Collects a static password and starts double verification with login parameters carried in the
 * fragment arguments. newInstance stores a LoginParams in the arguments bundle. After onCreateView
 * inflates the binding, onViewCreated runs initView, which rebuilds the params. It enables the
 * login button only while the password field has input. Throttled clicks send the host activity,
 * params and password to DoubleVerifyHelper.startVerify. This fragment does not use
 * DoubleVerifyVM, so tokens pushed there never fill this field.
 */
package com.fentalor.stock.module.user.login

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.fentalor.stock.databinding.FragmentDoubleVerifyTokenPwdBinding
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.rx.NextObserver
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

/** 输入静态密码 */
class DoubleVerifyTokenPwdFragment : BaseFragment() {
    /**
     * Set from the arguments in initView, so it is not readable before onViewCreated.
     */
    private lateinit var params: LoginParams
    /**
     * Assigned in onCreateView before initView reads it.
     */
    private lateinit var viewBinding: FragmentDoubleVerifyTokenPwdBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentDoubleVerifyTokenPwdBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Throws ClassCastException if the host is not a BaseActivity.
     */
    private fun getBaseActivity(): BaseActivity {
        return mActivity as BaseActivity
    }
    /** 更新登录按钮状态  */
    private fun updateLoginButton() {
        // An empty or null input disables the button, but whitespace alone enables it.
        val pwd = viewBinding.etPassword.inputString
        viewBinding.btnLogin.setEnabled(!TextUtils.isEmpty(pwd))
    }


    /**
     * 初始化数据及控件
     */
    private fun initView() {
        // Rebuilds params from the bundle that newInstance fills.
        params = DoubleVerifyHelper.paramsFrom(arguments)
        viewBinding.etPassword.setAfterTextChangeListener {
            updateLoginButton()
        }
        // Only the first click in any 300 ms window reaches onNext; taps at 0, 100 and 350 ms
        // verify twice.
        viewBinding.btnLogin.clicks()
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe(object : NextObserver<Unit>() {
                override fun onNext(unit: Unit) {
                    val activity = getBaseActivity()
                    val pwd = viewBinding.etPassword.inputString
                    // The enable check and the value sent both use the raw input, as typed.
                    DoubleVerifyHelper.startVerify(activity, params, pwd)
                }
            })

    }

    companion object {

        /**
         * Stores each LoginParams field under its own key so initView can rebuild the params.
         */
        fun newInstance(params: LoginParams): DoubleVerifyTokenPwdFragment {
            return DoubleVerifyTokenPwdFragment().apply {
                arguments = bundleOf(
                    "key_mode" to params.mode,
                    "key_otpType" to params.otpType,
                    "key_clientId" to params.clientId,
                    "key_area_code" to params.areaCode,
                    "key_phone" to params.phone,
                    "key_account" to params.account,
                    "key_entry_password" to params.entryPassword,
                    "key_userType" to params.userType
                )
            }
        }
    }
}
