package trade.order.dialog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date texts of the order and option screens. */
object TimeFormatUtils {

    @JvmStatic
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(date)
}
