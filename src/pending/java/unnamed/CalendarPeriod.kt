/*
 * DateTimePeriod built directly from total months, days and total nanoseconds.
 */
package unnamed

import kotlinx.datetime.DateTimePeriod

class CalendarPeriod(override val totalMonths: Long, override val days: Int, override val totalNanoseconds: Long) : DateTimePeriod()
