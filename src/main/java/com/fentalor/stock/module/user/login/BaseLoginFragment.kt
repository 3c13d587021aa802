/*
 * Shared base for login screens that ties phone and account input views to a LoginVM scoped to the
 * host activity, so every login fragment there reads and writes the same phone number and area
 * code. Saved login users load on the IO dispatcher and are offered through one lazily built
 * dropdown popup. Its arrow icon flips to up when opened and back to down on dismiss. Subclasses
 * override onLoginInputChanged to react to phone edits and can raise a policy dialog whose view is
 * kept on the view model.
 */
package com.fentalor.stock.module.user.login

import dialogs.DialogHelper

import android.text.Editable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.AuthInputView
import com.fentalor.stock.views.PhoneInputView
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseLoginFragment : BaseFragment() {
    /**
     * Keyed to the activity, not the fragment, so all login fragments in that activity get one
     * shared LoginVM.
     */
    protected val loginVM by lazy {
        ViewModelProvider(requireActivity())[LoginVM::class.java]
    }

    /**
     * One popup serves both input kinds; whichever initHistoryLoginUsers call finishes last sets
     * its list and listeners.
     */
    private val userSelectPopup by lazy {
        LoginUserSelectPopupWindow(baseActivity)
    }

    /**
     * Throws if the fragment is detached or the host is not a BaseActivity; baseActivityOrNull
     * gives null in those cases instead.
     */
    protected val baseActivity: BaseActivity
        get() = requireActivity() as BaseActivity

    protected val baseActivityOrNull
        get() = activity as? BaseActivity

    /**
     * Called after every phone text change, once loginVM.phoneNumber already holds the new text.
     */
    protected open fun onLoginInputChanged() {
    }

    private fun onPhoneTextChanged(editable: Editable?) {
        loginVM.phoneNumber = editable?.toString()
        onLoginInputChanged()
    }

    /**
     * hasFocus is ignored, so the area code is stored on every change.
     */
    private fun onAreaCodeChanged(hasFocus: Boolean, areaCode: CharSequence?) {
        loginVM.areaCode = areaCode?.toString()
    }

    /**
     * Reloads phone users each time the dropdown opens, so it shows the current saved list rather
     * than the one read at init.
     */
    private fun showPhoneNumberHistoryLoginUsers(view: PhoneInputView) {
        lifecycleScope.launch {
            val loginUserList = withContext(Dispatchers.IO) {
                LoginUserSource.loadPhoneLoginUsers()
            }
            userSelectPopup.setUserList(loginUserList)
            userSelectPopup.setWidth(view.width)
            userSelectPopup.showAsDropDown(view)
        }
    }

    protected fun AuthInputView.initHistoryLoginUsers() {
        lifecycleScope.launch {
            val loginUserList = withContext(Dispatchers.IO) {
                LoginUserSource.loadLoginUsers()
            }
            // The dropdown arrow is only offered when there is more than one saved user
            if (loginUserList.size <= 1) {
                setClearEndView(false)
                return@launch
            }

            setClearEndIcon(true, R.drawable.more_down)
            userSelectPopup.setUserList(loginUserList)
            // Dismissing after a pick also fires the dismiss listener, which resets the arrow to
            // down.
            userSelectPopup.setItemClickListener { _, account ->
                editText.setText(account.account)
                userSelectPopup.dismiss()
            }
            userSelectPopup.setOnDismissListener {
                setClearEndView(R.drawable.more_down)
            }
            // Only reached with two or more saved users, because the early return above leaves
            // this listener unset.
            clearEndView.setOnClickListener {
                setClearEndView(R.drawable.more_up)
                userSelectPopup.setWidth(width)
                userSelectPopup.showAsDropDown(this@initHistoryLoginUsers)
            }
        }
    }

    protected fun PhoneInputView.initHistoryLoginUsers() {
        // Registered before the async load so phone edits and area code changes reach the view
        // model even when no dropdown is offered.
        setAfterTextChangeListener(::onPhoneTextChanged)
        setAreaCodeChangedListener(::onAreaCodeChanged)
        lifecycleScope.launch {
            val loginUserList = withContext(Dispatchers.IO) {
                LoginUserSource.loadPhoneLoginUsers()
            }
            // The dropdown arrow is only offered when there is more than one saved user
            if (loginUserList.size <= 1) {
                setClearEndView(false)
                return@launch
            }

            setClearEndIcon(true, R.drawable.more_down)
            userSelectPopup.setUserList(loginUserList)
            // Fills both the area code and the number from the chosen saved account.
            userSelectPopup.setItemClickListener { _, account ->
                setAreaCode(account.areaCode)
                editText.setText(account.phoneNumber)
                userSelectPopup.dismiss()
            }

            userSelectPopup.setOnDismissListener {
                setClearEndView(R.drawable.more_down)
            }
            clearEndView.setOnClickListener {
                setClearEndView(R.drawable.more_up)
                showPhoneNumberHistoryLoginUsers(this@initHistoryLoginUsers)
            }
        }
    }

    protected fun showPolicyTipsDialog(okAction: DialogHelper.ConfirmListener) {
        val title = ResourceUtils.getString(R.string.tips_title)
        val content = ResourceUtils.getString(R.string.policy_tips_dialog)
        val positive = ResourceUtils.getString(R.string.confirm)
        val negative = ResourceUtils.getString(R.string.cancel)
        val dialogView = DialogHelper.showDialog(
            baseActivity,
            title,
            content,
            positive,
            okAction,
            negative,
            null,
            false
        ).view
        // The !! throws if the returned dialog has no view.
        loginVM.dialog = dialogView!!
    }
}
