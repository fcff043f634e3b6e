package unnamed

import com.veldevia.android.redesign.model.futureorder.FutureOrderUI
import java.util.Calendar

/**
 * Receives the date or time picked in the future-order pickers, or their closing.
 */
interface FutureTimeSetter {

    /**
     * @param dateTime the picked date and time, the picker's state, and whether picking is done
     */
    fun setTime(dateTime: Triple<Calendar, FutureOrderUI, Boolean>)

    /** The picker closed without a pick. */
    fun close()
}
