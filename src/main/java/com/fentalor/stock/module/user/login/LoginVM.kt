package com.fentalor.stock.module.user.login

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.fentalor.stock.utils.TradeAuthUtil

/**
 * State the login tabs of LoginActivity share: the phone and account typed (prefilled from the
 * intent_area_code, intent_phone and intent_account extras of LoginActivity.startWithPhone and
 * startWithAccount; else the area code last logged in with), whether the privacy agreement is accepted, and the agreement tip dialog shown.
 */
class LoginVM(state: SavedStateHandle) : ViewModel() {
    var areaCode: String? = state.get<String>("intent_area_code") ?: TradeAuthUtil.getHistoryAreaCode()
    var phoneNumber: String? = state.get<String>("intent_phone")
    val savedAccount: String = state.get<String>("intent_account") ?: ""

    val policyChecked = MutableLiveData(false)

    var dialog: View? = null

    fun setPolicyChecked(checked: Boolean) {
        policyChecked.value = checked
    }

    /** Makes the agreement links of the privacy tip open when tapped. */
    fun bindPolicyText(textView: TextView) {
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
