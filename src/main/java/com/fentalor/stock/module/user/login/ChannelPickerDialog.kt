package com.fentalor.stock.module.user.login

import android.app.Activity
import com.fentalor.stock.R
import dialogs.DialogHelper

/**
 * Lets the user pick the other channel ("SMS" or "EMAIL") for the verification code of a
 * forgotten fund password.
 */
object ChannelPickerDialog {

    fun interface OnChannelPicked {
        fun onPicked(value: String)
    }

    @JvmStatic
    fun show(activity: Activity, channels: List<String>, listener: OnChannelPicked) {
        DialogHelper.showListDialog(
            activity, activity.getString(R.string.user_switch_channel), channels.toTypedArray()
        ) { dialog, _, position, _ ->
            dialog.dismiss()
            listener.onPicked(channels[position])
        }
    }
}
