/*
 * Collects a verification token and starts double verification with login parameters carried in
 * the fragment arguments. newInstance packs a LoginParams into the arguments bundle. After
 * onCreateView inflates the binding, onViewCreated runs initView, which rebuilds the params and
 * keeps the login button enabled only while the field has input. Throttled clicks pass the host
 * activity, params and input to DoubleVerifyHelper.startVerify. The fragment also collects the
 * activity-scoped DoubleVerifyVM, so each string sent through setTokenString while the view exists
 * is written into the token field.
 */
package com.fentalor.stock.module.user.login

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fentalor.stock.databinding.FragmentDoubleVerifyTokenBinding
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.rx.NextObserver
import kotlinx.coroutines.launch
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

/** 输入验证码（TOKEN） */
class DoubleVerifyTokenFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, which runs before onViewCreated calls initView, so initView can
     * read the binding.
     */
    private lateinit var viewBinding: FragmentDoubleVerifyTokenBinding
    private lateinit var params: LoginParams
    private var viewModel: DoubleVerifyVM? = null
    /** 更新登录按钮状态  */
    private fun updateLoginButton() {
        // TextUtils.isEmpty treats null and "" alike, so a whitespace-only input such as " " still
        // enables the button.
        val pwd = viewBinding.etToken.inputString
        viewBinding.btnLogin.setEnabled(!TextUtils.isEmpty(pwd))
    }

    /**
     * Throws ClassCastException if the hosting activity is not a BaseActivity.
     */
    private fun getBaseActivity(): BaseActivity {
        return mActivity as BaseActivity
    }

    /**
     * 初始化数据及控件
     */
    private fun initView() {
        // Rebuilds params from the arguments bundle that newInstance fills.
        params = DoubleVerifyHelper.paramsFrom(arguments)
        viewBinding.etToken.setAfterTextChangeListener {
            updateLoginButton()
        }
        // throttleFirst passes the first click and drops others for 300 ms; taps at 0, 100 and 350
        // ms start verification at 0 and 350.
        viewBinding.btnLogin.clicks()
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe(object : NextObserver<Unit>() {
                override fun onNext(unit: Unit) {
                    val activity = getBaseActivity()
                    DoubleVerifyHelper.startVerify(activity,params, viewBinding.etToken.inputString)
                }
            })

        // Scoping to requireActivity() gives every caller in the same activity this instance, so
        // its setTokenString reaches the collector below.
        viewModel = ViewModelProvider(requireActivity())[DoubleVerifyVM::class.java]
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view lifecycle drops below CREATED, that is when the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED){
                // The flow has no replay, so tokens emitted before collection starts are not
                // delivered here.
                viewModel?.tokenStateFlow?.collect {
                    viewBinding.etToken.editText.setText(it)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentDoubleVerifyTokenBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {

        /**
         * Flattens each LoginParams field into the bundle read back by initView.
         */
        fun newInstance(params: LoginParams): DoubleVerifyTokenFragment {
            return DoubleVerifyTokenFragment().apply {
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
