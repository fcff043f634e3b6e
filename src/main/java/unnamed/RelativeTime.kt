/*
 * Turns the gap between a card time and now into one coarse unit with a count; the unit is chosen
 * from the whole-day difference.
 */
package unnamed

import java.util.Date

sealed class RelativeTime {
    /**
     * Defaults to 0 on the base class; every subclass overrides it with its constructor count.
     */
    open val data: Int = 0

    data class Minutes(override val data: Int) : RelativeTime()
    data class Hours(override val data: Int) : RelativeTime()
    data class Days(override val data: Int) : RelativeTime()
    data class Weeks(override val data: Int) : RelativeTime()
    data class Months(override val data: Int) : RelativeTime()
    data class Years(override val data: Int) : RelativeTime()

    companion object {
        fun between(cardTime: Date, now: Date): RelativeTime {
            val days = DateFormatUtils.daysBetween(cardTime, now)
            return when {
                days < 1 -> {
                    val minutes = DateFormatUtils.minutesBetween(cardTime, now)
                    // Under an hour is at least 1 minute, so 0 minutes gives Minutes(1); 150
                    // minutes gives Hours(2).
                    if (minutes < 60) Minutes(minutes.coerceAtLeast(1)) else Hours(minutes / 60)
                }

                days <= 6 -> Days(days)
                else -> {
                    // A month is counted as 30 days here
                    when (val months = days / 30) {
                        // For 7 to 29 days this gives weeks 1 to 4, so 20 days gives Weeks(2); 400
                        // days gives 13 months and then Years(1).
                        0 -> Weeks(days / 7)
                        in 1..11 -> Months(months)
                        else -> Years(months / 12)
                    }
                }
            }
        }
    }
}
