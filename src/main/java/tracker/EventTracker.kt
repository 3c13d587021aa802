package tracker

import com.yx.basic.utils.log.Logger

/**
 * The app's usage events: lists and screens shown, a stock's pages opened. No analytics service is
 * part of the app, so each event goes to the app's log under the tag "EventTracker".
 */
object EventTracker {
    private const val TAG = "EventTracker"

    /** The object, under the name Java callers use. */
    @JvmField
    val instance: EventTracker = this

    fun track(eventName: String) {
        Logger.info(TAG, eventName)
    }

    /** An event about one stock, when [stockId] is given. */
    fun trackEvent(eventName: String, stockId: String? = null) {
        track(if (stockId == null) eventName else "$eventName $stockId")
    }

    /** A stock's page shown: the page id, how it was reached (the access flag) and the stock. */
    fun trackPage(pageId: String?, accessFlag: Int, stockId: String?) {
        track("page $pageId $accessFlag $stockId")
    }

    /** A stock's tick list shown: the page id, how it was reached (the access flag) and the stock. */
    fun trackTickView(pageId: String?, accessFlag: Int, stockId: String?) {
        track("tick $pageId $accessFlag $stockId")
    }
}
