package unnamed

import java.util.Date

/** The flight texts of the future or past ride screen's flight card. */
object ScheduleFormatter {

    /** The landing line: the template with the landing time ("%{landing_time}") and the gate ("%{gate}"). */
    fun formatLanding(template: String, landing: Date, gate: String): String =
        template.replace("%{landing_time}", DateFormatUtils.formatShortTime(landing)).replace("%{gate}", gate)

    /** The flight's times: the airline, then departure and arrival times ("Airline 10:05 - 12:40"). */
    fun formatFlightTimes(departure: Date, arrival: Date, airline: String, media: FutureFlightMedia?): String =
        "$airline ${DateFormatUtils.formatShortTime(departure)} - ${DateFormatUtils.formatShortTime(arrival)}"
}
