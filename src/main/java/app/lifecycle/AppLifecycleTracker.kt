/*
 * Forces a logout and opens the login screen when MainActivity is created fresh, or when the app
 * comes back to the foreground after at least 30 minutes in the background. The started and
 * stopped callbacks keep a count of visible activities. When that count falls to zero, the stop
 * time is recorded and a background flag is set. The next resume checks that flag and then clears
 * it.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.fentalor.stock.enter.MainActivity
import com.fentalor.stock.utils.TradeAuthUtil

/**主界面新建时，或退到后台超过30分钟后再回到前台时，触发退出登录。*/
object AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities started but not yet stopped; zero means no activity is visible, so the
     * app is in the background.
     */
    private var startedCount = 0

    // 是否从后台恢复
    private var resumedFromBackground = false

    // 上一次 stop
    private var lastStoppedAt = 0L

    // 首次启动标志
    private var firstLaunch = true

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A null savedInstanceState means a fresh creation, not a re-creation after a
        // configuration change or a state restore.
        if (activity is MainActivity && savedInstanceState == null) {
            TradeAuthUtil.logoutAndOpenLogin(activity)
        }
        firstLaunch = false
    }

    override fun onActivityResumed(activity: Activity) {
        // 30 * 60 * 1000 = 1,800,000 ms, measured on elapsedRealtime so wall-clock changes have no
        // effect. For example, a stop at 1,000,000 and a resume at 2,900,000 give 1,900,000, which
        // triggers the logout.
        if (resumedFromBackground && SystemClock.elapsedRealtime() - lastStoppedAt >= 30 * 60 * 1000) {
            TradeAuthUtil.logoutAndOpenLogin(activity)
        }
        // Cleared on every resume, so only the first resume after going to the background checks
        // the timeout.
        resumedFromBackground = false
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount > 0) return
        // 真正进入后台
        resumedFromBackground = true
        lastStoppedAt = SystemClock.elapsedRealtime()
    }

    /* 未用到的方法 */
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
