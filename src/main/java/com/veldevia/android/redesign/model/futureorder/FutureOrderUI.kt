package com.veldevia.android.redesign.model.futureorder

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.R
import gett.drawer_sheet.PopUpData
import java.util.Calendar
import unnamed.DateFormatter
import unnamed.FutureTimeSetter
import unnamed.TextStyle

/**
 * Holds the state that the popup for scheduling a ride reads and writes.
 */
@StabilityInferred(parameters = 0)
class FutureOrderUI : PopUpData() {
    var headerTitle: String? = null
    var headerSubtitle: String? = null
    var note: String? = null
    var timestamp: Long = 0L
    var delayMinutes: Int = 0
    var hourOffset: Int = 0
    var pickupTime: String? = null
    var selectedIndex: Int = 0
    var dismissListener: FutureTimeSetter? = null
    /**
     * Each calendar gets its own getCalendar call, so changing one leaves the others alone.
     */
    var selectedDate: Calendar = DateFormatter.getCalendar()
    var maxDate: Calendar = DateFormatter.getCalendar()
    var minDate: Calendar = DateFormatter.getCalendar()
    var dateText: String = ""
    var timeText: String = ""
    var description: String = ""

    var iconResId = R.drawable.search_background

    var textStyle = TextStyle(
        com.veldevia.gettdesign.R.style.subheadSecondary,
        com.veldevia.gettdesign.R.attr.textBrand
    )
    var hint: String = ""
    /**
     * Both callbacks default to no-ops, so calling one before it is assigned does nothing.
     * hourOffset is passed here as a Long.
     */
    var positiveButtonWasClicked: (
        date: String,
        time: String,
        delayMinutes: Int,
        hourOffset: Long,
        value: String,
    ) -> Unit = { _, _, _, _, _ -> }
    var negativeButtonWasClicked: (
        date: String,
        time: String,
        delayMinutes: Int,
        hourOffset: Long,
        value: String,
    ) -> Unit = { _, _, _, _, _ -> }

    /**
     * When only future rides are supported, there is no "now" option, so the button cancels
     * instead.
     */
    fun getButtonLabelRes(isSupportFutureOnly: Boolean): Int {
        return if (isSupportFutureOnly)
            R.string.general_pop_up_dialog_btn_cancel
        else
            R.string.general_pop_up_dialog_btn_now

    }

    fun getDefaultTitle(): String {
        return "Schedule a ride"
    }

    // Other versions' names for this state (the order flow's date-time pickers call them so).
    /** The current pick ([minDate], as FutureOrderCounter fills it). */
    fun pickupCalendar(): Calendar = minDate

    /** The date row's text ([note]). */
    fun pickupDateText(): String = note.orEmpty()

    /** The time row's text ([headerSubtitle]). */
    fun pickupTimeText(): String = headerSubtitle.orEmpty()

    /** The view the picker reports the picked time (or its closing) to: [dismissListener]. */
    fun bindView(selector: FutureTimeSetter) {
        dismissListener = selector
    }

    /** The picker opens on [calendar]: [minDate]. */
    fun updateDateTime(calendar: Calendar) {
        minDate = calendar
    }
}
