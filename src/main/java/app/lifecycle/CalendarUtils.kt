package app.lifecycle

import java.util.Calendar
import java.util.Date

object CalendarUtils {
    /** A java.util.Calendar field (e.g. 6, DAY_OF_YEAR) of the date. */
    @JvmStatic
    fun getField(date: Date, field: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(field)
    }
}
