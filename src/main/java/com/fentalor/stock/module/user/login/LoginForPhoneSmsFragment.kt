/*
 * Runs the phone-number login screen. A throttled tap on the login button first makes sure the
 * privacy-policy box is ticked, then asks PhoneCheckPresenter to check the number. The presenter's
 * callback opens CaptchaActivity, marked as an organisation or a personal user. When the captcha
 * screen returns RESULT_OK, the credentials are saved with BiometricLogin, and finishWithResult
 * forwards any queued in-app Intent, runs the open-account step and closes the host activity. The
 * policy checkbox and loginVM stay in sync both ways. viewBinding is set in onCreateView and must
 * exist before phone, areaCode or initViews are used.
 */
package com.fentalor.stock.module.user.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.bean.CountMapBean
import com.fentalor.stock.databinding.FragmentLoginPhoneSmsBinding
import com.fentalor.stock.module.user.CaptchaActivity
import com.fentalor.stock.utils.TradeAuthUtil
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.user.response.CheckPhoneResp
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger
import app.lifecycle.BiometricLogin
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

class LoginForPhoneSmsFragment : BaseLoginFragment() {
    /**
     * Fixed map of four keys, each set to 1, sent to CaptchaActivity as the privacy-code extra; it
     * is built once, on first use.
     */
    private val loginSettings by lazy {
        CountMapBean().apply {
            counts = mapOf(
                "phoneSet" to 1,
                "smsSet" to 1,
                "emailSet" to 1,
                "mailSet" to 1
            )
        }
    }
    /**
     * Created in initPresenter; because the calls on it are null-safe, a login tap before then
     * does nothing.
     */
    private var loginPresenter: PhoneCheckPresenter? = null
    private lateinit var viewBinding: FragmentLoginPhoneSmsBinding

    /**
     * Read from the view on every access, so it always holds the current input; reading it before
     * onCreateView throws, because viewBinding is lateinit.
     */
    private val phone: String
        get() = viewBinding.etPhoneNumber.inputString

    private val areaCode: String
        get() = viewBinding.etPhoneNumber.areaCode

    private fun startCaptcha(isOrg: Boolean) {
        val intent = Intent(mActivity, CaptchaActivity::class.java)
        // Phone and area code are read at the moment the captcha starts, together with service
        // type 3 and the encrypt-phone flag.
        intent.putExtra("key_service_type", 3)
        intent.putExtra(
            "key_area_code", areaCode
        )
        intent.putExtra("key_phone", phone)
        intent.putExtra("key_encrypt_phone", true)
        intent.putExtra("key_privacy_code", loginSettings)
        intent.putExtra("key_is_org", isOrg)
        // When the fragment has no base activity, nothing starts; any result other than RESULT_OK
        // leaves the user on this screen.
        baseActivityOrNull?.startActivityForResult(
            intent
        ) { _, requestCode, resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                // Organisation users are stored with type 1 and personal users with type 0.
                val type = if (isOrg) 1 else 0
                BiometricLogin.saveLoginCredentials(
                    type, areaCode, phone, ""
                )
                finishWithResult()
            }
        }
    }

    private fun initPresenter() {
        loginPresenter = PhoneCheckPresenter(baseActivity)
        loginPresenter?.setCallback(object : PhoneCheckPresenter.PhoneCheckCallback {
            // Returning false leaves every check response to the presenter's own handling.
            override fun interceptResponse(resp: BaseResponse<CheckPhoneResp>): Boolean {
                return false
            }

            override fun onOrgUser() {
                startCaptcha(true)
            }

            override fun onPersonalUser() {
                startCaptcha(false)
            }
        })
    }

    private fun initViews(viewBinding: FragmentLoginPhoneSmsBinding) {
        initPresenter()
        val policyLayout = viewBinding.layoutPolicy
        policyLayout.tvPolicy.setText(R.string.login_privacy_tips)
        // Tapping the text toggles the box, and the box's listener then pushes the new state to
        // loginVM.
        policyLayout.tvPolicy.setOnClickListener {
            policyLayout.checkBox.isChecked = !policyLayout.checkBox.isChecked
        }
        loginVM.bindPolicyText(policyLayout.tvPolicy)

        // The box starts from loginVM, or unchecked when that is null. Its listener writes to
        // loginVM and the observer writes back to the box, so the two stay equal; setting a box to
        // the value it already has fires no change, which ends the loop.
        policyLayout.checkBox.apply {
            isChecked = loginVM.policyChecked.value ?: false
            setOnCheckedChangeListener { _, isChecked ->
                loginVM.setPolicyChecked(isChecked)
            }
        }

        // 监听ViewModel的状态变化，同步到CheckBox
        loginVM.policyChecked.observe(viewLifecycleOwner) { isChecked ->
            policyLayout.checkBox.isChecked = isChecked
        }

        // throttleFirst drops further taps within 500 ms of one that got through, so a double tap
        // starts only one phone check.
        viewBinding.btnLogin.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(LoginClickObserver(viewBinding))
        this.viewBinding.etPhoneNumber.initHistoryLoginUsers()
    }

    /**
     * 恢复输入框内容（从ViewModel恢复状态）
     */
    private fun restoreInputFields() {
        // Called on every onResume, so the field is overwritten with whatever area code and phone
        // number loginVM holds at that moment.
        viewBinding.etPhoneNumber.apply {
            areaCode = loginVM.areaCode
            editText.setText(loginVM.phoneNumber)
            // orEmpty covers a null phone number, which puts the cursor at 0.
            editText.setSelection(loginVM.phoneNumber.orEmpty().length) // 光标移到文本末尾
        }
    }

    /**
     * Order: forward the queued Intent, run the open-account step, then close the host with
     * RESULT_OK.
     */
    private fun finishWithResult() {
        forwardPendingIntents()
        TradeAuthUtil.jumpOpenAccount(this.baseActivity)
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun forwardPendingIntents() {
        activity?.let { activity ->
            val intent = activity.intent ?: return@let
            // The list works as a stack: the last entry is started now and the rest travel in its
            // extras, so [A, B, C] starts C with [A, B] attached.
            val pendingIntents = intent.getParcelableArrayListExtra<Intent?>(
                "key_pending_intents"
            )
            if (pendingIntents.isNullOrEmpty()) {
                // Because let is inline, this return leaves forwardPendingIntents itself, and no
                // Intent is started.
                return
            }
            // 取出最后一个待跳转的Intent，其余的随extras继续传递
            val next = pendingIntents.removeAt(pendingIntents.size - 1)
            if (next == null) {
                return
            }
            // 只转发到本应用内的页面，并且不转交URI授权
            val target = next.resolveActivity(activity.packageManager)
            // An Intent that resolves to no activity, or to an activity in another package, is
            // dropped with a log line.
            if (target == null || target.packageName != activity.packageName) {
                Logger.i(TAG, "skip pending intent outside app")
                return
            }
            // Pinning the component to the resolved activity makes the launch explicit.
            next.component = target
            // Clears the four URI-grant flags and keeps every other flag.
            next.flags = next.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            // All of the host Intent's extras are copied onto next, without the original list and
            // with the shortened list when it still has entries; the host's class loader is
            // carried over for unparcelling.
            val extras = intent.extras
            if (extras != null) {
                extras.remove("key_pending_intents")
                if (pendingIntents.isNotEmpty()) {
                    Logger.i(TAG, "addExtraForFallowIntent size ${pendingIntents.size}")
                    extras.putParcelableArrayList(
                        "key_pending_intents",
                        pendingIntents
                    )
                }
                next.setExtrasClassLoader(extras.classLoader)
                next.putExtras(extras)
            }
            // If the target is already in the task, the activities above it are cleared.
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(next)
        }
    }

    override fun onLoginInputChanged() {
        val code = phone
        // The button depends only on the phone text being non-empty; the area code is not checked.
        viewBinding.btnLogin.isEnabled = !TextUtils.isEmpty(code)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentLoginPhoneSmsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews needs viewBinding from onCreateView and viewLifecycleOwner, and both are ready
        // here.
        initViews(viewBinding)
    }

    override fun onResume() {
        super.onResume()
        // 恢复输入框内容
        restoreInputFields()
    }

    /**
     * Handles each throttled click. If the policy box is unchecked, the phone check waits for the
     * callback passed to showPolicyTipsDialog, which also ticks the box and so updates loginVM;
     * otherwise the check runs at once.
     */
    private inner class LoginClickObserver(
        private val binding: FragmentLoginPhoneSmsBinding
    ) : NextObserver<Unit>() {
        override fun onNext(unit: Unit) {
            if (!binding.layoutPolicy.checkBox.isChecked) {
                showPolicyTipsDialog {
                    binding.layoutPolicy.checkBox.isChecked = true
                    loginPresenter?.checkPhone(areaCode, phone)
                }
            } else {
                loginPresenter?.checkPhone(areaCode, phone)
            }
        }
    }

}
