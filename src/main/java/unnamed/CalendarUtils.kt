package unnamed

import java.util.Calendar

object CalendarUtils {

    /**
     * A new Calendar set to the current time in the default time zone and locale.
     */
    @JvmStatic
    fun getCalendar(): Calendar = Calendar.getInstance()
}
