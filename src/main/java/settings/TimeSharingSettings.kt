/*
 * Keeps one persisted boolean, the time-sharing average price flag, in its own store; it reads
 * true until first set.
 */
package settings

import com.yx.basic.common.MmkvStore

object TimeSharingSettings {

    private const val KEY_TIME_SHARING_PRICE_AVG = "key_time_sharing_price_avg"

    private val store = MmkvStore("time_sharing_settings")

    var isTimeSharingPriceAvg: Boolean
        get() = store.getBooleanOr(KEY_TIME_SHARING_PRICE_AVG, true)
        set(value) = store.putBoolean2(KEY_TIME_SHARING_PRICE_AVG, value)


}
