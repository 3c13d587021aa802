/*
 * Shows the notification settings screen: a toolbar message icon that carries a badge and opens
 * the message center, two rows with restyled captions, and a row whose text and neighbouring views
 * reflect whether the system allows this app's notifications. That state is re-read in every
 * onResume, so returning from the system app-details page opened by openAppSettings updates the
 * screen. onClick asks for confirmation first when notifications are off, and otherwise opens that
 * page directly.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityMessageSettingBinding
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindActivity
import app.message.MessageCenter

class MessageSettingActivity : BaseBindActivity<ActivityMessageSettingBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding.ap.setRightImg(R.drawable.ic_message_black)
        // The badge added here is removed in onDestroy using the same view, so the two calls must
        // stay paired.
        MessageCenter.getInstance().addDotBadge(mViewBinding.ap.rightView)
        mViewBinding.ap.rightView.setOnClickListener {
            MessageCenterActivity.openMessageCenter(this@MessageSettingActivity)
        }

        mViewBinding.du.rightIcon.visibility = View.GONE
        mViewBinding.du.messageTv.setTextColor(resources.getColor(R.color.textColorThird))
        mViewBinding.du.messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        mViewBinding.vvy.rightIcon.visibility = View.GONE
        mViewBinding.vvy.messageTv.setTextColor(resources.getColor(R.color.textColorThird))
        mViewBinding.vvy.messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageCenter.getInstance().removeBadge(mViewBinding.ap.rightView)
    }

    override fun onResume() {
        super.onResume()
        //检查手机是否开启通知
        refreshNotificationState()
    }

    /**
     * Both branches show cwz's right icon and use the primary text colour. They differ in the
     * message (message_open versus go_to_open) and in which of npd and dp is visible: npd when
     * notifications are off, dp when they are on.
     */
    private fun refreshNotificationState() {
        val enabled = isNotificationEnabled()
        if (enabled) {
            mViewBinding.cwz.rightIcon.visibility = View.VISIBLE
            mViewBinding.cwz.setMessage(getString(R.string.message_open))
            mViewBinding.cwz.setMessageTextColor(ResourceUtils.getColor(R.color.textColorPrimary))
            mViewBinding.npd.visibility = View.GONE
            mViewBinding.dp.visibility = View.VISIBLE
        } else {
            mViewBinding.cwz.rightIcon.visibility = View.VISIBLE
            mViewBinding.cwz.setMessageTextColor(ResourceUtils.getColor(R.color.textColorPrimary))
            mViewBinding.cwz.setMessage(getString(R.string.go_to_open))
            mViewBinding.npd.visibility = View.VISIBLE
            mViewBinding.dp.visibility = View.GONE
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageSettingActivity::class.java))
        }
    }

    fun onClick(view: View?) {
        //判断是否打开通知
        if (!isNotificationEnabled()) {

            // Only the go_to_open button has an action, which leads on to openAppSettings; cancel
            // has none attached.
            DialogHelper.showWithHint(
                this, getString(R.string.no_notification_permission_tip),
                getString(R.string.go_to_open),
                {
                    openAppSettings()
                },
                getString(R.string.cancel),
                null,
            )
            return
        }
        openAppSettings();
    }

    private fun openAppSettings() {
        val intent = Intent()
        // NEW_TASK lets the system settings page open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // This action string is the platform's application-details settings action, and the
        // package URI built below points it at this app's own page.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }


    private fun isNotificationEnabled(): Boolean {
        // areNotificationsEnabled reports the app-wide notification switch, not individual channel
        // settings.
        val manager: NotificationManagerCompat = NotificationManagerCompat.from(this)
        val areNotificationsEnabled = manager.areNotificationsEnabled()
        return areNotificationsEnabled
    }
}
