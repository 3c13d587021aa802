/*
 * Settings screen for an account lock switch, a biometric lock switch and a lock-interval row, all
 * read from and saved through SecureManager. Switch clicks go to toggle methods that may ask for a
 * trade password, a trade login or a biometric check before changing isChecked. Check-change
 * listeners then save the new value, update which rows are visible and clear session state when a
 * switch is turned on. The biometric row shows only when biometrics are allowed and the account
 * lock is on. The interval row shows only when the account lock is on.
 */
package com.fentalor.stock.module.user

import app.setting.allFeaturesEnabled

import dialogs.DialogHelper

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.ActivityAssetProtectBinding
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.CommonSettingItemSwitchView
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import feature.FeatureKey
import toast.GetServiceRequest

class AssetProtectActivity : BaseBindActivity<ActivityAssetProtectBinding>() {

    /**
     * Lazy, so user info is fetched on first use inside checkTradePassword, not at creation.
     */
    private val userInfo: UserInfo by lazy { SingleManager.getUserInfo() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val swAssetProtect = mViewBinding.swAssetProtect
        // Set before the check-change listener is attached, so the stored value does not run
        // onAssetProtectChanged, which would save it again and could clear the session.
        swAssetProtect.isChecked = SecureManager.isAccountLockSwitchOn()
        swAssetProtect.setOnClickListener { onAssetProtectClick(it) }
        swAssetProtect.setOnCheckChangeListener { buttonView, isChecked ->
            onAssetProtectChanged(
                swAssetProtect,
                buttonView,
                isChecked
            )
        }
        val swBiometric = mViewBinding.swBiometric
        ViewUtils.setViewVisible(
            swBiometric,
            SecureManager.isAllowedBiometricAvailable &&
                    swAssetProtect.isChecked
        )
        val tvLock = mViewBinding.lockInterval
        ViewUtils.setViewVisible(tvLock, swAssetProtect.isChecked)
        // Also restored before its listener is attached, for the same reason as the account lock
        // switch.
        swBiometric.isChecked = SecureManager.isAccountBiometricLockOn()
        swBiometric.setOnClickListener { onBiometricSwitchClick(it) }
        swBiometric.setOnCheckChangeListener { buttonView, isChecked ->
            onBiometricTradeChanged(buttonView, isChecked)
        }
        // The lock time is in milliseconds, and 0 shows the every-time text. For example, 300000
        // gives 300000/60/1000 = 5, shown as "5 minutes". Integer division truncates, so 90000
        // shows as 1 minute.
        val refreshText: () -> Unit = {
            val accountLockTime = SecureManager.getAccountLockTime()
            tvLock.setMessage(
                if (accountLockTime == 0) getString(R.string.every_time) else String.format(
                    "%s %s",
                    accountLockTime / 60 / 1000,
                    getString(R.string.minutes)
                )
            )
        }
        refreshText()
        // The refresh closure is passed through the picker callback, so the row text updates after
        // a new interval is saved.
        tvLock.setOnClickListener { onLockIntervalClick(refreshText, it) }
    }

    private fun onAssetProtectChanged(
        switchView: CommonSettingItemSwitchView,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        switchView.updateSwitch(isChecked)
        val swBiometric = mViewBinding.swBiometric
        ViewUtils.setViewVisible(
            swBiometric,
            SecureManager.isAllowedBiometricAvailable && isChecked
        )
        val tvLock = mViewBinding.lockInterval
        ViewUtils.setViewVisible(tvLock, isChecked)
        // Session state is cleared only when the lock is turned on; turning it off just saves the
        // switch.
        SecureManager.setAccountLockSwitch(isChecked)
        if (isChecked) {
            SecureManager.clearAccountSessionState()
        }
    }

    private fun onBiometricTradeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val tip =
            getString(if (isChecked) R.string.turn_on_biometric_trade_tip else R.string.turn_off_biometric_trade_tip)
        // The tip appears in both directions, before the biometric setting is saved.
        GetServiceRequest.show(this, tip, true, false, 0, 0)
        SecureManager.setAccountBiometricLockSwitch(isChecked)
        if (isChecked) {
            SecureManager.clearAccountSessionState()
        }
    }

    private fun onLockIntervalClick(refreshRunnable: () -> Unit, v: View) {
        DialogHelper.showIntervalPickerWithZero(
            this,
            SecureManager.getAccountLockTime()
        ) { saveLockInterval(refreshRunnable, it) }
    }

    private fun onBiometricSwitchClick(v: View) {
        toggleBiometric()
    }

    /**
     * Offers to enrol a biometric when none is set up; otherwise enabling requires
     * the trade password and a biometric check, disabling happens directly.
     */
    private fun toggleBiometric() {
        val swBiometric = mViewBinding.swBiometric
        // There are three cases: no biometric is enrolled while the switch is off, the switch is
        // off, or the switch is on.
        if (SecureManager.isNoBiometricEnrolled() && !swBiometric.isChecked) {
            val hint = getString(R.string.enable_biometric_setting_tip)
            val title = getString(R.string.go_to_set_biometric)
            val cancel = getString(R.string.cancel)
            DialogHelper.showDialog(this, "", hint, title, { confirmBiometricSetup() }, cancel,
                { doNothing() }, true);
        } else if (!swBiometric.isChecked) {
            // bio=true makes checkTradePassword show the trade login dialog first. A successful
            // biometric check then sets isChecked, which fires onBiometricTradeChanged to save the
            // setting.
            checkTradePassword(true) {
                SecureManager.authenticateWithBiometric(this, 2, 0, {
                    swBiometric.isChecked = true
                })
            }
        } else {
            // Turning the switch off needs no check. Flipping it fires the listener, which saves
            // false.
            swBiometric.isChecked = !swBiometric.isChecked
        }
    }

    private fun confirmBiometricSetup() {
        SecureManager.openBiometricSettings(this)
    }

    /**
     * The interval is saved before the text is refreshed, so the refresh reads the new value.
     */
    private fun saveLockInterval(refreshRunnable: () -> Unit, interval: Int) {
        SecureManager.setAccountLockTime(interval)
        refreshRunnable()
    }

    private fun doNothing() {}

    private fun onAssetProtectClick(v: View) {
        toggleAssetProtect()
    }

    private fun toggleAssetProtect() {
        val swAssetProtect = mViewBinding.swAssetProtect
        // Turning the lock on calls checkTradePassword without bio, so it switches on at once
        // unless the trade-password dialog is needed. Turning it off always needs a trade login.
        if (!swAssetProtect.isChecked) {
            checkTradePassword { swAssetProtect.isChecked = true }
        } else {
            TradeAuthUtil.showTradeLoginDialog(
                this,
                true,
                object : TradeAuthUtil.TradeAuthCallback {
                    override fun onSuccess() {
                        super.onSuccess()
                        swAssetProtect.isChecked = false
                    }
                })
        }
    }

    /**
     * When SETTING_2FA is enabled and the user has no trade password, the set-password flow runs
     * instead. Its success calls onSuccess directly, skipping the trade login even when bio is
     * true.
     */
    private fun checkTradePassword(bio: Boolean = false, onSuccess: () -> Unit) {
        if (allFeaturesEnabled(FeatureKey.SETTING_2FA) && !userInfo.isTradePassword) {
            showNoTradePasswordDialog { onSuccess() }
            return
        }
        if (bio) {
            TradeAuthUtil.showTradeLoginDialog(
                this,
                true,
                object : TradeAuthUtil.TradeAuthCallback {
                    override fun onSuccess() {
                        super.onSuccess()
                        onSuccess()
                    }
                }
            )
        } else {
            onSuccess()
        }
    }

    /**
     * Confirming the dialog starts the set-password flow, which carries onSuccess through.
     */
    private fun showNoTradePasswordDialog(onSuccess: () -> Unit) {
        DialogHelper.showTitledDialog(
            this,
            getString(R.string.no_trade_password),
            { checkLoginThenRun(onSuccess) },
            getString(R.string.ok)
        )
    }


    private fun checkLoginThenRun(onSuccess: () -> Unit) {
        // The callback's own onSuccess calls the lambda parameter onSuccess, because the parameter
        // shadows the member here.
        TradeAuthUtil.showSetTradePasswordDialogWithId(
            this,
            object : TradeAuthUtil.TradeAuthCallback {
                override fun onSuccess() {
                    super.onSuccess()
                    onSuccess()
                }
            }
        )
    }
}
