/*
 * Decides when to show an app lock screen or an account lock after the app returns from the
 * background, stores per-user switches, timeouts, timestamps and trade passwords in KeyValueStore,
 * and wraps AndroidX BiometricPrompt with an optional Keystore-backed AES/GCM cipher. The
 * lifecycle callbacks drive the shared state. When the last started activity stops,
 * onActivityStopped sets needCheckLock and records lastAppActiveTime and the account background
 * time. The next onActivityResumed consumes needCheckLock, stamps the foreground time and starts
 * LockActivity if isAppLockNeeded agrees. All times come from SystemClock.elapsedRealtime, so they
 * count from boot and restart after a reboot. The counters only move once the object is registered
 * as the application's ActivityLifecycleCallbacks.
 */
package com.fentalor.stock.common.secure

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.fentalor.stock.R
import com.fentalor.stock.enter.LauncherActivity
import com.fentalor.stock.enter.MainActivity
import com.fentalor.stock.module.user.LockActivity
import com.fentalor.stock.utils.TradeAuthUtil
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.SingleManager

import app.util.KeyValueStore
import feature.FeatureKey

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * 安全管理器，负责应用的安全功能管理
 * 包括：生物识别认证、应用锁、生命周期监听等功能
 */
object SecureManager : Application.ActivityLifecycleCallbacks {
    private val TAG = this::class.java.simpleName

    /**
     * Counts activities between onActivityStarted and onActivityStopped; when it falls to zero the
     * app is treated as backgrounded.
     */
    private var activitiesStarted = 0

    /**
     * Holds the elapsedRealtime at which the app last went to the background from a screen other
     * than LockActivity or LauncherActivity; 0 means never, which isAppLockNeeded treats as
     * lock-needed.
     */
    private var lastAppActiveTime = 0L

    // 交易登录时间
    private var tradeLoginTime = 0L

    /**
     * Set when the last started activity stops and cleared by the next onActivityResumed, so the
     * app-lock check runs once per return from the background.
     */
    private var needCheckLock: Boolean = false

    /**
     * 允许的生物识别认证类型
     */
    private var allowsAuth = BiometricManager.Authenticators.BIOMETRIC_WEAK

    //冷启动标识，区分首次启动还是后台恢复
    private var isFirstStartup = true
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, returned by getLockTime when the user has stored no value.
     */
    private val defaultLockTime = 30 * 60 * 1000 //默认30分钟

    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 ms, returned by getAccountLockTime when nothing is stored.
     */
    private val defaultAccountLockTime = 1 * 60 * 60 * 1000 //默认1小时
    /**
     * Created on first use from the application instance, so BaseApplication must be initialized
     * before any biometric check runs.
     */
    private val biometricManager by lazy {
        BiometricManager.from(BaseApplication.getInstance())
    }


    /**
     * 判断是否需要展示应用锁页
     */
    private fun isAppLockNeeded(): Boolean {
        val lockSwitch = isLockSwitchOn()
        val lockTime = getLockTime()
        val isFaceFingerprintAuthAvailable = SingleManager.getFeatureStrategy().allFeaturesEnabledIn(FeatureKey.SETTING_LOGIN_FACEFINGERPRINT)
        // The app lock applies only when neither the DIRECT_LOGIN nor the ACCOUNT_LOGIN feature is
        // enabled.
        val isLoginModeValid = !SingleManager.getFeatureStrategy().anyFeatureEnabledIn(FeatureKey.DIRECT_LOGIN, FeatureKey.ACCOUNT_LOGIN)
        val isUserLoggedIn = SingleManager.getUserInfo().isLogin
        // After the five gates, a lastAppActiveTime of 0 locks at once. Otherwise the lock is
        // skipped only when the time since backgrounding is at most lockTime and the clock has not
        // gone below the stored time. Example: lockTime 1,800,000, backgrounded at 10,000,000: at
        // 11,000,000 the difference is 1,000,000, so there is no lock; at 12,000,000 it is
        // 2,000,000, so the lock shows. After a reboot the clock reads lower than the stored time,
        // which also locks.
        return isUserLoggedIn && lockSwitch && isFaceFingerprintAuthAvailable && isLoginModeValid &&
                (lastAppActiveTime == 0L ||
                        !(SystemClock.elapsedRealtime() - lastAppActiveTime <= lockTime &&
                        SystemClock.elapsedRealtime() >= lastAppActiveTime)) //当前时间 - userBackstageTime > 限制时间 && > 最后回到后台时间
    }

    /**
     * 设置锁定开关状态
     */
    fun setLockSwitch(lockSwitch: Boolean) {
        // Every per-user key ends with the current user's xUid, so each user reads and writes a
        // separate set of values.
        val key = "KEY_USER_LOCK_SWITCH:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putBoolean(key, lockSwitch)
    }

    fun isLockSwitchOn(): Boolean {
        val key = "KEY_USER_LOCK_SWITCH:${SingleManager.getUserInfo().xUid}"
        // Falls back to false both when the key is absent and when the store yields null.
        return KeyValueStore.getInstance().getBoolean(key, false) ?: false
    }

    /**
     * 设置用户交易锁定开关
     * @param lockSwitch 是否开启
     */
    fun setTradeBiometricLockSwitch(lockSwitch: Boolean) {
        val key = "KEY_USER_ACCOUNT_TRADE_BIOMETRIC_LOCK_SWITCH:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putBoolean(key, lockSwitch)
    }

    /**
     * 交易生物识别开关是否启用
     */
    fun isTradeBiometricLockOn(): Boolean {
        val key = "KEY_USER_ACCOUNT_TRADE_BIOMETRIC_LOCK_SWITCH:${SingleManager.getUserInfo().xUid}"
        return KeyValueStore.getInstance().getBoolean(key, false) ?: false
    }

    /**
     * 设置用户账户锁定开关
     * @param lockSwitch 是否开启
     */
    fun setAccountLockSwitch(lockSwitch: Boolean) {
        val is2faOpen = SingleManager.getFeatureStrategy().allFeaturesEnabledIn(FeatureKey.SETTING_2FA);
        // The 2FA feature state is part of the key (for example
        // KEY_USER_ACCOUNT_LOCK_SWITCHtrue:<xUid>), so values saved with 2FA on and with 2FA off
        // are independent. Toggling the feature hides a saved value until it is toggled back.
        val key = "KEY_USER_ACCOUNT_LOCK_SWITCH$is2faOpen:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putBoolean(key, lockSwitch)
    }

    /**
     * 账户锁定开关是否启用
     */
    fun isAccountLockSwitchOn(): Boolean {
        val is2faOpen = SingleManager.getFeatureStrategy().allFeaturesEnabledIn(FeatureKey.SETTING_2FA);
        // The key must be built exactly as setAccountLockSwitch builds it, 2FA flag included, or
        // reads miss the writes.
        val key = "KEY_USER_ACCOUNT_LOCK_SWITCH$is2faOpen:${SingleManager.getUserInfo().xUid}"
        return KeyValueStore.getInstance().getBoolean(key, false) ?: false
    }

    /**
     * 设置用户账户生物识别开关
     * @param lockSwitch 是否开启
     */
    fun setAccountBiometricLockSwitch(lockSwitch: Boolean) {
        val is2faOpen = SingleManager.getFeatureStrategy().allFeaturesEnabledIn(FeatureKey.SETTING_2FA);
        val key = "KEY_USER_ACCOUNT_BIOMETRIC_LOCK_SWITCH$is2faOpen:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putBoolean(key, lockSwitch)
    }

    /**
     * 账户生物识别开关是否启用
     */
    fun isAccountBiometricLockOn(): Boolean {
        val is2faOpen = SingleManager.getFeatureStrategy().allFeaturesEnabledIn(FeatureKey.SETTING_2FA);
        // Same key scheme as setAccountBiometricLockSwitch, so it depends on the current
        // SETTING_2FA state in the same way.
        val key = "KEY_USER_ACCOUNT_BIOMETRIC_LOCK_SWITCH$is2faOpen:${SingleManager.getUserInfo().xUid}"
        return KeyValueStore.getInstance().getBoolean(key, false) ?: false
    }

    /**
     * 设置交易密码
     */
    fun setTradePassword(value: String) {
        // Writes the string as passed, under a per-user key.
        val key = "KEY_USER_TRADE_PASSWORD:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putString(key, value)
    }

    /**
     * 获取交易密码
     */
    fun getTradePassword(): String {
        val key = "KEY_USER_TRADE_PASSWORD:${SingleManager.getUserInfo().xUid}"
        return KeyValueStore.getInstance().getString(key, "") ?: ""
    }

    /**
     * 设置交易密码(双重验证)
     */
    fun setTradePassword2fa(value: String) {
        // Uses a separate key from the plain trade password, so the two values never overwrite
        // each other.
        val key = "KEY_USER_TRADE_PASSWORD_2FA:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putString(key, value)
    }

    /**
     * 获取交易密码(双重验证)
     */
    fun getTradePassword2fa(): String {
        val key = "KEY_USER_TRADE_PASSWORD_2FA:${SingleManager.getUserInfo().xUid}"
        return KeyValueStore.getInstance().getString(key, "") ?: ""
    }

    fun setLockTime(time: Int) {
        val key = "KEY_USER_LOCK_TIME:${SingleManager.getUserInfo().xUid}"
        // The timeout is in milliseconds, because isAppLockNeeded compares it with elapsedRealtime
        // differences; an Int holds at most about 24.8 days.
        KeyValueStore.getInstance().putInt(key, time)
    }

    fun getLockTime(): Int {
        val key = "KEY_USER_LOCK_TIME:${SingleManager.getUserInfo().xUid}"
        return KeyValueStore.getInstance().getInt(key, defaultLockTime) ?: defaultLockTime
    }

    /**
     * 设置用户账户锁定时间
     * @param time 设置的锁定时间（毫秒）
     */
    fun setAccountLockTime(time: Int) {
        val key = "KEY_USER_ACCOUNT_LOCK_TIME:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putInt(key, time)
    }

    /**
     * 获取用户账户锁定时间
     * @return 锁定时间（毫秒），默认为defaultAccountLockTime
     */
    fun getAccountLockTime(): Int {
        val key = "KEY_USER_ACCOUNT_LOCK_TIME:${SingleManager.getUserInfo().xUid}"
        // Milliseconds; isAccountLockNeeded compares it with the gap between the stored foreground
        // and background times.
        return KeyValueStore.getInstance().getInt(key, defaultAccountLockTime) ?: defaultAccountLockTime
    }

    /**
     * The background time also serves as a state flag. -1 (written by clearAccountSessionState)
     * blocks the account lock, 0 comes from resetBackgroundTime, and any other value is an
     * elapsedRealtime reading.
     */
    private fun saveAccountBackgroundTime(time: Long) {
        val key = "KEY_ON_ACCOUNT_BACKGROUND_TIME:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putLong(key, time)
    }

    private fun getAccountBackgroundTime(): Long {
        val key = "KEY_ON_ACCOUNT_BACKGROUND_TIME:${SingleManager.getUserInfo().xUid}"
        return KeyValueStore.getInstance().getLong(key, 0L) ?: 0L
    }

    /**
     * Written through saveForegroundTime on cold start of MainActivity and on each return from the
     * background.
     */
    private fun saveAccountForegroundTime(time: Long) {
        val key = "KEY_ON_ACCOUNT_FOREGROUND_TIME:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putLong(key, time)
    }

    private fun getAccountForegroundTime(): Long {
        val key = "KEY_ON_ACCOUNT_FOREGROUND_TIME:${SingleManager.getUserInfo().xUid}"
        return KeyValueStore.getInstance().getLong(key, 0L) ?: 0L
    }

    /**
     * Sticky flag: once isAccountLockNeeded returns true it stays set, so later checks keep
     * locking until clearAccountSessionState clears it.
     */
    private fun saveAccountLockBefore(before : Boolean){
        val key = "KEY_IS_ACCOUNT_LOCK_BEFORE:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putBoolean(key, before)
    }

    private fun isAccountLockedBefore() : Boolean{
        val key = "KEY_IS_ACCOUNT_LOCK_BEFORE:${SingleManager.getUserInfo().xUid}"
        return KeyValueStore.getInstance().getBoolean(key, false) ?: false
    }

    /**
     * 判断账户锁页是否需要展示
     */
    fun isAccountLockNeeded(): Boolean {
        // 新设备需要强制开启生物识别
        if (SingleManager.getFeatureStrategy().allFeaturesEnabledIn(FeatureKey.SETTING_NEW_DEVICE_FORCED_ACTIVATION)) {
            // With forced activation on, a user with no stored entry counts as a new device (the
            // default is true) and is locked at once; clearAccountSessionState writes false to end
            // this.
            val key = "KEY_IS_NEW_DEVICE:${SingleManager.getUserInfo().xUid}"
            val isNewDevice = KeyValueStore.getInstance().getBoolean(key, true) ?: true
            if(isNewDevice){
                return true
            }
        }

        val interval = getAccountLockTime()
        val isLogin = SingleManager.getUserInfo().isLogin
        val isTradePermission = TradeAuthUtil.isAuthSatisfied()
        val is2FaLock = SingleManager.getFeatureStrategy().allFeaturesEnabledIn(FeatureKey.SETTING_ACCOUNT_FACEFINGERPRINT)
        val enable = isAccountLockSwitchOn()
        val backgroundTime = getAccountBackgroundTime()

        // Apart from the gates, locking needs one of three things: the foreground time minus the
        // background time exceeds the interval, an earlier lock has not been cleared, or the clock
        // now reads below the background time. Example: background 5,000,000, foreground
        // 9,000,000, interval 3,600,000 gives 4,000,000 > interval, so it locks. A background time
        // of -1 blocks locking whatever the other values are.
        var isNeedLock = isLogin &&
                isTradePermission &&
                is2FaLock &&
                enable &&
                backgroundTime != -1L &&
                (getAccountForegroundTime() - backgroundTime > interval || isAccountLockedBefore() ||
                        SystemClock.elapsedRealtime() < backgroundTime)
        // Recording the lock keeps later calls returning true even once the stored times no longer
        // exceed the interval.
        if (isNeedLock) {
            saveAccountLockBefore(true);
        }
        return isNeedLock
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Only the first MainActivity creation in a process runs the app-lock check and stamps the
        // foreground time; isFirstStartup lives in memory, so a new process takes the cold-start
        // path again.
        if (activity is MainActivity) {
            if (isFirstStartup) {
                if (isAppLockNeeded())
                    LockActivity.start(activity)
            }

            if (isFirstStartup) {
                saveForegroundTime()
            }
            // Cleared after the first MainActivity, so a recreated MainActivity (for example after
            // a configuration change) skips the check.
            isFirstStartup = false

        }
    }

    /**
     * Stores the reading that isAccountLockNeeded subtracts the background time from.
     */
    fun saveForegroundTime() {
        saveAccountForegroundTime(SystemClock.elapsedRealtime())
    }

    override fun onActivityStarted(activity: Activity) {
        activitiesStarted++
    }

    override fun onActivityResumed(activity: Activity) {
        // The foreground time is stamped before the flag is cleared and before the lock decision,
        // so it reflects the moment of return.
        if (needCheckLock) {
            saveForegroundTime()
            needCheckLock = false
            // LauncherActivity and LockActivity are excluded, so resuming the lock screen itself
            // or the launcher does not stack another LockActivity on top.
            if (activity !is LauncherActivity &&
                activity !is LockActivity &&
                isAppLockNeeded()
            )
                LockActivity.start(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // During a switch from one activity to another the new one starts before the old one
        // stops, so the count stays above zero and nothing below runs.
        activitiesStarted--
        if (activitiesStarted > 0) {
            return
        }
        needCheckLock = true

        // The background time is refreshed only while no account lock is due and the switch is on.
        // If a lock is already due, the older time is kept so the lock stays due. The call may
        // also set the sticky lock flag as a side effect.
        if (!isAccountLockNeeded()) {
            if (isAccountLockSwitchOn())
                saveAccountBackgroundTime(SystemClock.elapsedRealtime())
        }

        // Stopping from LockActivity or LauncherActivity leaves lastAppActiveTime unchanged, so
        // backgrounding from the lock screen does not restart the app-lock timeout.
        if (activity is LockActivity || activity is LauncherActivity) {

        } else {
            lastAppActiveTime = SystemClock.elapsedRealtime()
        }

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * 检查设备是否有可用的指定生物识别
     * @param authenticators BiometricManager.Authenticators的组合
     * @return Boolean 是否有可用的生物识别
     */
    private fun isBiometricAvailable(authenticators: Int): Boolean {
        val result = biometricManager.canAuthenticate(authenticators)
        // Treats success and the none-enrolled status as available, and every other status,
        // including unlisted ones, as unavailable.
        return when (result) {
            BiometricManager.BIOMETRIC_SUCCESS -> true  // 有效
            BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> false //结果未知
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> false //生物传感器不可用
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> true //用户没有登记的生物特征
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> false  // 没有生物传感器
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> false //安全更新是必须的
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> false //用户设备不支持该应用程序
            else -> false
        }
    }

    /**
     * 跳转设置页
     */
    fun useSettings(activity: FragmentActivity) {
        // Picks the most specific enrollment screen the OS version offers; from API 30 the extra
        // limits enrollment to allowsAuth (BIOMETRIC_WEAK).
        val enrollIntent = when {
            // Android 11 及以上版本可以指定生物识别类型
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                    putExtra(
                        Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                        allowsAuth
                    )
                }
            }
            // Android 9-10 跳转到指纹录入界面
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                Intent(Settings.ACTION_FINGERPRINT_ENROLL)
            }
            // Android 9 以下跳转到安全设置
            else -> {
                Intent(Settings.ACTION_SECURITY_SETTINGS)
            }
        }

        try {
            activity.startActivity(enrollIntent)
        } catch (e: Exception) { // 跳转失败时，引导用户到安全设置页面
            val securityIntent = Intent(Settings.ACTION_SECURITY_SETTINGS)
            activity.startActivity(securityIntent)
        }
    }

    /**
     * 检查是否已登录且未登录交易接口的交易Token
     */
    fun needsTradeUnlock(): Boolean {
        val tradeUnlockTime = getTradeUnlockMillis()
        val isLogin = SingleManager.getUserInfo().isLogin
        val isTradeLogin = SingleManager.getUserInfo().isTradeLogin
        val isAuthValid = TradeAuthUtil.isAuthSatisfied()

        // Example: a tradeUnlockTime of 15 minutes gives 900,000 ms; with a trade login at
        // 2,000,000 and now 3,000,000, the 1,000,000 gap exceeds it, so an unlock is needed. A
        // clock below tradeLoginTime also counts as expired.
        val timeExpired = SystemClock.elapsedRealtime() - tradeLoginTime > tradeUnlockTime ||
                SystemClock.elapsedRealtime() < tradeLoginTime

        // Requires app login and satisfied trade auth, and then either an expired timer or no
        // trade login.
        return isLogin && isAuthValid && (timeExpired || !isTradeLogin)
    }

    /**
     * 获取交易锁定语自动过期毫秒
     */
    fun getTradeUnlockMillis(): Int {
        val userInfo = SingleManager.getUserInfo()
        // 原始值（分钟）
        val rawTimeout = userInfo.tradeUnlockTime
        // 转换为毫秒（分钟 × 60 × 1000）
        return rawTimeout * 60 * 1000
    }

    /**
     * 清除交易登录时间记录
     */
    fun clearTradeLoginTime() {
        // With 0, needsTradeUnlock measures from boot, so it reports expired as soon as uptime
        // exceeds the timeout.
        tradeLoginTime = 0L
    }

    /**
     * 登录交易接口之后，需记录登录交易接口时间
     */
    fun markTradeLoginTime() {
        tradeLoginTime = SystemClock.elapsedRealtime()
    }

    /**
     * 设置当前帐号交易解锁时间
     */
    fun setTradeUnlockTime2(time: Int) {
        // Takes milliseconds and keeps whole minutes, truncating: 90,000 ms → 1, and anything
        // below 60,000 ms → 0. It sets the field on the user info object, not a KeyValueStore key.
        val minutes = time / 60 / 1000
        val userInfo = SingleManager.getUserInfo()
        userInfo.tradeUnlockTime = minutes
    }

    /**
     * 清楚生物识别和应用锁业务 相关缓存标识
     */
    fun clearAccountSessionState() {
        // Resets the three account-lock inputs. It clears the sticky flag and writes -1 so
        // isAccountLockNeeded blocks until a real background time is saved. It also marks the
        // device as no longer new.
        saveAccountLockBefore(false)
        saveAccountBackgroundTime(-1)
        val key = "KEY_IS_NEW_DEVICE:${SingleManager.getUserInfo().xUid}"
        KeyValueStore.getInstance().putBoolean(key, false)
    }

    /**
     * 重置账户后台时间
     */
    fun resetBackgroundTime() {
        // Unlike -1, 0 re-enables the check. With a foreground time of 4,000,000 and an interval
        // of 3,600,000, the next check locks.
        saveAccountBackgroundTime(0)
    }

    /**
     * 检测所有可用生物识别方式
     */
    val isAllowedBiometricAvailable: Boolean
        get() = isBiometricAvailable(allowsAuth)

    /**
     * 检测是否未录入生物识别
     */
    fun hasNoEnrolledBiometric(auth: Int): Boolean {
        return biometricManager.canAuthenticate(auth) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
    }

    fun isNoBiometricEnrolled(): Boolean {
        return hasNoEnrolledBiometric(allowsAuth)
    }

    fun canAuthenticateWith(authType: Int): Boolean {
        // Stricter than isBiometricAvailable: only BIOMETRIC_SUCCESS counts, so a device with no
        // enrolled biometrics returns false here.
        return biometricManager.canAuthenticate(authType) == BiometricManager.BIOMETRIC_SUCCESS
    }



    /** The names the security-settings screens call. */
    @JvmStatic
    fun isBiometricSupported() = isStrongBiometricAvailable()

    @JvmStatic
    fun isBiometricNotEnrolled() = hasNoEnrolledStrongBiometric()

    fun openBiometricSettings(activity: FragmentActivity) = useSettings(activity)

    fun isAccountLockRequired() = isAccountLockNeeded()

    /** The order screen's name for the trade biometric lock switch. */
    fun setBiometricEnabled(enabled: Boolean) = setTradeBiometricLockSwitch(enabled)

    /**
     * Goes through isBiometricAvailable, so it also reports true when strong hardware exists but
     * nothing is enrolled.
     */
    @JvmStatic
    fun isStrongBiometricAvailable() = isBiometricAvailable(BiometricManager.Authenticators.BIOMETRIC_STRONG)

    @JvmStatic
    fun hasNoEnrolledStrongBiometric() = hasNoEnrolledBiometric(BiometricManager.Authenticators.BIOMETRIC_STRONG)

    /**
     * 简易的生物识别入口
     * 注意：运行在主线程
     * @param context FragmentActivity
     * @param textTitle 用于生成密钥别名
     * @param textDesc 为0时生成密钥，否则使用密钥加密认证
     * @param successAction 认证成功回调,注意是运行在主线程
     */
    @JvmStatic
    fun authenticateSimple(
        context: FragmentActivity,
        textTitle: Int,
        textDesc: Int,
        successAction: () -> Unit
    ): BiometricPrompt? {
        // Passes no error callback, so failures and cancellations are not reported to the caller.
        return authenticateWithBiometric(context, textTitle, textDesc, successAction)
    }

    /**
     *  生物识别入口
     *  注意：运行在主线程
     *  @param context FragmentActivity
     *  @param textTitle 用于生成密钥别名
     *  @param textDesc 为0时生成密钥，否则使用密钥加密认证
     *  @param successAction 认证成功回调,注意是运行在主线程
     *  @param error 认证失败回调,注意是运行在主线程,错误码见：BiometricPrompt.ERROR_NONE_ENROLLED 等
     */
    @JvmStatic
    fun authenticateWithBiometric(
        context: FragmentActivity,
        textTitle: Int,
        textDesc: Int,
        successAction: () -> Unit,
        error: ((Int, String) -> Unit)? = null
    ): BiometricPrompt? {
        // Requires a usable BIOMETRIC_STRONG authenticator and returns null without showing
        // anything otherwise.
        return createBiometricPrompt(true, context, textTitle, textDesc, successAction, error)
    }

    @JvmStatic
    fun authenticateOptional(
        context: FragmentActivity,
        textTitle: Int,
        textDesc: Int,
        successAction: () -> Unit,
        error: ((Int, String) -> Unit)? = null
    ): BiometricPrompt? {
        // Skips the strong-biometric pre-check, and the prompt accepts allowsAuth (weak)
        // biometrics.
        return createBiometricPrompt(false, context, textTitle, textDesc, successAction, error)
    }

    private fun createBiometricPrompt(
        checkEnrolled: Boolean,
        activity: FragmentActivity,
        textTitle: Int,
        textDesc: Int,
        success: () -> Unit,
        error: ((Int, String) -> Unit)? = null
    ): BiometricPrompt? {
        if (checkEnrolled && !canAuthenticateWith(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            return null
        }
        // The alias comes from textTitle alone, so calls with the same title share one Keystore
        // key: textDesc 0 generates it again, while a nonzero textDesc uses it.
        val keyAliasOfApp = "keyAlias_${textTitle}"
        // The key is created only on API 23+ with strong biometrics usable; a failure is logged
        // and the prompt is still shown without a key.
        if (textDesc == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (canAuthenticateWith(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                try {
                    createKey(keyAliasOfApp)
                } catch (e: Exception) {
                    Log.e(TAG, "createKey error: \n${e.stackTraceToString()}")
                }
            }
        }
        // The main executor runs every callback on the main thread, which is why the success and
        // error lambdas run there.
        val biometricPrompt = BiometricPrompt(
            activity, ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    super.onAuthenticationError(errorCode, errString)
                    error?.invoke(errorCode, errString.toString())
                }

                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    success()
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    // Each rejected attempt is reported with code -11 and a string resource; this
                    // callback itself does not close the prompt.
                    error?.invoke(-11, activity.getString(R.string.biometric_authentication_failed))
                }
            })

        // Because device credential is not among the allowed authenticators, the negative button
        // text set below is mandatory for build() to succeed.
        val promptBuilder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.app_name))
            //是否确定认证之后，才完成
            .setConfirmationRequired(false)
            .setAllowedAuthenticators(
                if (checkEnrolled)
                    BiometricManager.Authenticators.BIOMETRIC_STRONG
                else
                    allowsAuth
            )

        promptBuilder.setNegativeButtonText(activity.getString(R.string.cancel_text))
        val promptInfo = promptBuilder.build()

        // With a nonzero textDesc the prompt is bound to a cipher from the alias key when
        // possible. A key invalidated by a change in biometric enrollment reports -12 and shows no
        // prompt. Any other cipher failure falls back to a plain prompt.
        if (textDesc != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && canAuthenticateWith(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                try {
                    val cipher = createCipher(keyAliasOfApp)
                    val cryptoObject = BiometricPrompt.CryptoObject(cipher)
                    biometricPrompt.authenticate(promptInfo, cryptoObject)
                } catch (e: KeyPermanentlyInvalidatedException) {
                    error?.invoke(-12, "")
                    Log.e(TAG, "面容/指纹ID已变更：\n${e.stackTraceToString()}")
                } catch (e: Exception) {
                    biometricPrompt.authenticate(promptInfo)
                    Log.e(TAG, e.stackTraceToString())
                }
            } else {
                biometricPrompt.authenticate(promptInfo)
            }
        } else {
            biometricPrompt.authenticate(promptInfo)
        }

        // Returned so callers can dismiss it with cancelAuthentication.
        return biometricPrompt
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun createKey(keyName: String) {
        val keyGenerator =
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        val purposes: Int = KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        // An AES key in AndroidKeyStore for GCM without padding that works only after user
        // authentication. From API 24 a new biometric enrollment permanently invalidates it, which
        // createCipher then raises as KeyPermanentlyInvalidatedException.
        val builder = KeyGenParameterSpec.Builder(keyName, purposes)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setUserAuthenticationRequired(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(true)
        }
        keyGenerator.init(builder.build())
        keyGenerator.generateKey()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun createCipher(keyName: String): Cipher {
        val keystore = KeyStore.getInstance("AndroidKeyStore")
        // Loading with null is required before the AndroidKeyStore can be queried. If the alias
        // has no key, the cast yields null, init throws, and the generic catch in
        // createBiometricPrompt shows a plain prompt.
        keystore.load(null)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val key = keystore.getKey(keyName, null)
        cipher.init(Cipher.ENCRYPT_MODE, key as? SecretKey)
        return cipher
    }



}
