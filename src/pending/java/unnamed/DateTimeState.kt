/*
 * Pairs a date state with a time state, exposes their fields by delegation, and converts to and
 * from a LocalDateTime.
 */
package unnamed

import kotlinx.datetime.LocalDateTime

class DateTimeState(
    val date: DateState = DateState(),
    val time: TimeState = TimeState()
) : DateFields by date, TimeFields by time, Copyable<DateTimeState> {
    /**
     * Changes the held parts in place, and the delegated fields read from those same objects.
     */
    fun fillFrom(dateTime: LocalDateTime) {
        date.localDate = dateTime.date
        time.localTime = dateTime.time
    }

    fun toLocalDateTime(): LocalDateTime = LocalDateTime(date.localDate, time.localTime)

    override fun copy(): DateTimeState =
        DateTimeState(date.copy(), time.copy())
}
