package unnamed

import java.util.Calendar

/**
 * A view a pop-up opens from (SchedulePopUpData.anchor): the date/time picker sheets are handed
 * the picker view that asked for them. The picker's result arrives in setTime and its dismissal
 * in close.
 */
interface Anchor {

    /** The picker was dismissed without a choice. */
    fun close()

    /** The picked date/time, the pop-up data it was picked for, and the sender's flag (the date and time sheets pass false). */
    fun setTime(dateTime: Triple<Calendar, SchedulePopUpData, Boolean>)
}
