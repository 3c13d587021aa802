package tradetime

import android.content.Context
import com.fentalor.stock.cryptos.TimeSharingUtil
import java.util.Locale

/** Trading sessions of the traditional (HK) time-sharing chart, as HHmm pairs per session. */
object TradeTimeUtils {

    private var locale: Locale = Locale.US

    /** The HK sessions: 09:30-12:00 and 13:00-16:00. */
    @JvmStatic
    val defaultNodes: Array<IntArray> = TimeSharingUtil.sHKTradeTimeSectors

    /**
     * Time labels follow the locale of the screen that shows them; the chart's line colours are
     * read as the time-sharing chart reads them (a page with only this chart draws its line too).
     */
    @JvmStatic
    fun init(context: Context) {
        locale = context.resources.configuration.locales[0]
        TimeSharingUtil.init(context)
    }

    /** Minutes of all sessions, both ends counted: 151 + 181 = 332 for HK. */
    @JvmStatic
    fun getTradeTimeNodeCount(nodes: Array<IntArray>): Int = nodes.sumOf { minutes(it[1]) - minutes(it[0]) + 1 }

    /** An HHmm time as "HH:mm", e.g. 930 as "09:30". */
    @JvmStatic
    fun getTimeHHmmStr(time: Int): String = String.format(locale, "%02d:%02d", time / 100, time % 100)

    private fun minutes(time: Int): Int = time / 100 * 60 + time % 100
}
