package unnamed

import com.veldevia.android.legacy.model.TimeZone
import com.veldevia.android.redesign.model.futureorder.FutureOrderUI

/**
 * Builds the state of the future-order pickers that keep it in a [FutureOrderUI]
 * (gett/views/orderbutton/future and the date/time picker bottom sheets): the same state the
 * current pickers get from [FutureOrderUiFactory.createFutureOrderUi], copied into the fields
 * those views read.
 */
object FutureOrderCounter {

    /**
     * @param scheduledAtAndConfig the stored scheduled time (0 for none) and the future-order
     * rules of the selected class
     * @param isDateTimeExceeded true shows the "too early" message in error style
     */
    fun buildFutureOrderUi(
        scheduledAtAndConfig: Pair<Long, FutureOrderConfig>,
        isDateTimeExceeded: Boolean,
        categoryMedia: CategoryMedia?,
        timeZone: TimeZone,
        positiveButtonWasClicked: (String, String, Int, Long, String) -> Unit,
        negativeButtonWasClicked: (String, String, Int, Long, String) -> Unit,
    ): FutureOrderUI {
        val (scheduledAt, config) = scheduledAtAndConfig
        val schedule = FutureOrderUiFactory.createFutureOrderUi(
            scheduledAt,
            config,
            isDateTimeExceeded,
            categoryMedia,
            timeZone,
            positiveButtonWasClicked,
            negativeButtonWasClicked
        )
        return FutureOrderUI().apply {
            headerTitle = schedule.title
            // The picked date and time as the two picker rows show them.
            note = schedule.hint
            headerSubtitle = schedule.footnote
            // The time-zone label, shown only when the user's zone differs from the device's.
            hint = schedule.pickerTitle
            // The class's minimum distance, shown next to the lead minutes.
            pickupTime = schedule.actionLabel
            selectedIndex = schedule.selectedIndex
            timestamp = schedule.timestampMillis
            // These views read selectedDate as the earliest allowed time and minDate as the
            // current pick.
            selectedDate = schedule.minDate
            minDate = schedule.defaultDate
            maxDate = schedule.maxDate
            // The Now button: info text, else the Now / Cancel string resource.
            dateText = schedule.pickerLabel
            delayMinutes = schedule.timeSlotCount
            // The Set button: server text, else the Set string resource.
            timeText = schedule.cancelLabel
            hourOffset = schedule.priority
            description = schedule.confirmLabel.replace(
                "%{min_prebook_time}",
                schedule.selectedIndex.toString()
            )
            iconResId = schedule.iconResId
            textStyle = TextStyle(schedule.textStyle.style, schedule.textStyle.color)
            this.positiveButtonWasClicked = schedule.onConfirm
            this.negativeButtonWasClicked = schedule.onCancel
            backPressEnabled = schedule.backPressEnabled
        }
    }
}
