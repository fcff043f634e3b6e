/*
 * Builds the dialog and pop-up models for rides booked ahead: a notice with a car class's disable
 * note, the date-time picker data, and cancellation-policy and change-time pop-ups, plus helpers
 * that scan ride history. Everything lives in a companion object, so callers use it statically and
 * no state is kept between calls. Picker building follows one path. It computes a rounded earliest
 * allowed time and copies it into min and max dates, then applies the scheduled time, button text,
 * info text and style in turn to one mutable SchedulePopUpData. Text mostly comes from optional
 * MediaItem strings, with empty strings or string resources used when those are missing.
 */
package unnamed

import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.TimeZone
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText

import gett.drawer_sheet.PopUpData

import java.util.Calendar
import java.util.Date

class FutureOrderUiFactory {

    companion object {

        /**
         * Builds a notice whose subtitle is the car class's future-order disable note and whose
         * only action is an OK button in the secondary outline style; no negative button is set.
         */
        fun createDisableNoteDialog(carClass: CarClass): BasicDialogState {
            val futureOrderSettings = carClass.futureOrderSettings
            return BasicDialogState(
                title = R.string.general_pop_up_dialog_title_notice_positive.toNativeText(),
                subTitle = futureOrderSettings.disableNote.toNativeText(),
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                    positiveButtonStyle = CtaButtonType.SecondaryOutline
                )
            )
        }

       // Earliest allowed time, rounded up to the next 5-minute mark
       private fun getRoundedCalendar(config: FutureOrderConfig): Calendar {
            // Five minutes are added on top of the configured lead before rounding. Example: if
            // the calendar reads 10:02:30 and minimumLeadMinutes is 30, this gives 10:37:30; the
            // remainder of 2 adds 3 minutes for 10:40:30, and clearing seconds leaves 10:40:00.
            val calendar = DateFormatUtils.newCalendar()
            calendar.add(
                Calendar.MINUTE,
                5 +
                        config.minimumLeadMinutes
            )
            val remainder = calendar[Calendar.MINUTE] % 5
            // A remainder of zero means the minute already sits on a five-minute mark, so nothing
            // is added; seconds and millis are still cleared below.
            if (remainder > 0) calendar.add(
                Calendar.MINUTE,
                5 - remainder
            )
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
           return calendar
        }

        /**
         * Returns true when the timestamp is at or after the earliest allowed time. The bound is
         * recomputed on each call, so the same timestamp can turn false as time passes.
         */
        fun isTimeExceeded(timestamp: Long, config: FutureOrderConfig): Boolean {
            val calendar = getRoundedCalendar(config)
            return calendar.time.time <= timestamp
        }

        /**
         * Considers only future-status rides that have a scheduleAtDate and keeps the one with the
         * smallest time. A tie keeps the first ride seen. A null or empty list, or one with no
         * dated future ride, gives null.
         */
        fun findEarliestRide(historyList: List<Ride>?): Ride? {
            var earliestRide: Ride? = null
            // -1 marks that no dated ride has been taken yet, so the first dated future ride is
            // accepted without comparison.
            var earliestTime: Long = -1
            historyList?.forEach { ride ->
                if (OrderStatusChecker.isFuture(ride.statusOrUnknown)) {
                    if (earliestTime == -1L && ride.scheduleAtDate != null || ride.scheduleAtDate != null && ride.scheduleAtDate.time < earliestTime) {
                        earliestTime = ride.scheduleAtDate.time
                        earliestRide = ride
                    }
                }
            }
            return earliestRide
        }

        /**
         * Counts every future ride, including those without a scheduleAtDate. A null list gives 0.
         */
        fun countFutureRides(historyList: List<Ride>?): Int {
            var counter = 0
            historyList?.forEach { ride ->
                if (OrderStatusChecker.isFuture(ride.statusOrUnknown)) {
                    counter++
                }
            }
            return counter
        }

        /**
         * Example: with 3 future rides and a button text of "%{number_of_orders} orders", the
         * result is " 3 orders", with a leading space and no date.
         */
        fun formatOrderTitle(
            amountOfFutureRides: Int,
            dateTime: Date?,
            orderTZ: TimeZone?,
            media: MediaItem
        ): String {
            var moreOrders = ""
            // A missing order time zone passes an empty id to the formatter.
            val timeZone = orderTZ?.timeZoneId ?: ""
            val formattedOrder = DateFormatUtils.formatShortDateTime(dateTime, timeZone)
            // Only a single ride with a date returns the formatted date-time. A single ride with a
            // null date, or a count of zero or below, falls through and returns an empty string.
            if (amountOfFutureRides == 1 && dateTime != null) {
                return formattedOrder
            }
            if (amountOfFutureRides > 1)  {
                // Placeholder matching ignores case, and a missing button text still yields a lone
                // space.
                moreOrders = media.bookingStrings?.futureOrders?.getMultipleFutureOrdersButton()
                    ?: ""
                moreOrders = " " + moreOrders.replace(
                    "%{number_of_orders}",
                    amountOfFutureRides.toString(), true
                )
            }
            return moreOrders
        }

        /**
         * scheduledAt of 0 means no preset time. allowBelowMin lets a preset time earlier than the
         * minimum stand. isDateTimeExceeded switches the confirm label and style to the error
         * variant.
         */
        fun createFutureOrderUi(
            scheduledAt: Long,
            config: FutureOrderConfig,
            isDateTimeExceeded: Boolean,
            media: MediaItem?,
            ts : TimeZone,
            positiveButtonWasClickedCallback: (String, String, Int, Long, String) -> Unit,
            negativeButtonWasClickedCallback: (String, String, Int, Long, String) -> Unit,
            isBackBlocked: Boolean = true,
            setButtonStyle: CtaButtonType? = null,
            showLegalDisclaimer: Boolean = false,
            allowBelowMin: Boolean = false
        ): SchedulePopUpData {
            val futureOrderUI = SchedulePopUpData()
            futureOrderUI.scheduleLabel = media?.bookingStrings?.futureOrders?.getScheduleARidePopup()?.label.orEmpty()
            // minDate must be set before applyScheduledTime, which reads it to default or clamp
            // the selected time.
            futureOrderUI.minDate = getRoundedCalendar(config).clone() as Calendar
            // maxDate is a clone, so adding a month below does not also move minDate; the maximum
            // keeps the same hour and minute one calendar month later.
            futureOrderUI.maxDate = futureOrderUI.minDate.clone() as Calendar
            futureOrderUI.maxDate.add(Calendar.MONTH, 1) // up to 1 month
            applyScheduledTime(futureOrderUI, scheduledAt, allowBelowMin)
            futureOrderUI.selectedIndex = config.minimumLeadMinutes
            futureOrderUI.actionLabel = config.actionText
            // Falls back to the model's own headingText when the media has no popup title.
            futureOrderUI.title = media?.bookingStrings?.futureOrders?.getScheduleARidePopup()?.title
                ?: futureOrderUI.headingText
            futureOrderUI.subtitle = if (showLegalDisclaimer) {
                media?.planRideTexts?.futureOrderScreen?.legalDisclaimerSubtitle
            } else null

            val calendar = Calendar.getInstance()
            // The picker title names the ride's time zone only when the user-settings zone id
            // differs from the device default zone id, as judged by isDifferentIgnoreCase;
            // otherwise it is empty.
            futureOrderUI.pickerTitle = if (DateFormatUtils.isDifferentIgnoreCase(Settings.getUserSettings().timeZone.timeZoneId, calendar.timeZone.id))
                ts.displayName+" time zone" else ""
            futureOrderUI.onConfirm = positiveButtonWasClickedCallback
            futureOrderUI.onCancel = negativeButtonWasClickedCallback
            futureOrderUI.description = config.descriptionText
            applySetButtonText(futureOrderUI, media)
            futureOrderUI.ctaButtonType = setButtonStyle
            applyInfoText(futureOrderUI, config, media)
            // When exceeded, confirmLabel shows the config's exceeded message with the error frame
            // and negative text colour; otherwise it is empty and uses the search background and
            // brand colour.
            if (isDateTimeExceeded) {
                futureOrderUI.confirmLabel = config.exceededDateTimeMessage
                applyErrorStyle(futureOrderUI)
            } else {
                futureOrderUI.confirmLabel = ""
                applySearchStyle(futureOrderUI)
            }
            // backPressEnabled receives isBackBlocked as is, so with the default of true back
            // press is enabled.
            futureOrderUI.backPressEnabled = isBackBlocked
            return futureOrderUI
        }

        /**
         * Fills the timestamp, default calendar, footnote (time) and hint (date) either from the
         * minimum date or from the given time.
         */
        private fun applyScheduledTime(
            futureOrderUI: SchedulePopUpData,
            scheduledAt: Long, allowBelowMin: Boolean
        ): SchedulePopUpData {
            var timestampMillis = scheduledAt
            // Zero means no time was chosen, so every field comes from minDate.
            if (timestampMillis == 0L) {
                futureOrderUI.footnote = DateFormatUtils.formatShortTime(futureOrderUI.minDate.time)
                futureOrderUI.hint = DateFormatUtils.formatLongDate(futureOrderUI.minDate.time)
                futureOrderUI.timestampMillis = futureOrderUI.minDate.time.time
                futureOrderUI.defaultDate = futureOrderUI.minDate.clone() as Calendar
            } else {
                // Unless allowBelowMin is set, a time before the minimum is raised to it. For
                // example, a minimum of 10:40 and a scheduledAt of 10:20 store 10:40.
                if (!allowBelowMin && timestampMillis < futureOrderUI.minDate.time.time) timestampMillis =
                    futureOrderUI.minDate.time.time
                futureOrderUI.timestampMillis = timestampMillis
                // The non-null assertion throws if calendarFromMillis returns null for this
                // timestamp.
                futureOrderUI.defaultDate = DateFormatUtils.calendarFromMillis(timestampMillis)!!
                    .clone() as Calendar
                futureOrderUI.footnote = DateFormatUtils.formatTimeFromMillis(timestampMillis)
                futureOrderUI.hint = DateFormatUtils.formatLongDateFromMillis(timestampMillis)
            }
            // Only defaultDate is truncated; timestampMillis keeps any seconds carried by
            // scheduledAt.
            futureOrderUI.defaultDate[Calendar.SECOND] = 0
            futureOrderUI.defaultDate[Calendar.MILLISECOND] = 0
            return clearSecondsAndMillis(futureOrderUI)
        }

        /**
         * Normal state: search background with the brand text colour attribute on the secondary
         * subhead style.
         */
        private fun applySearchStyle(futureOrderUI: SchedulePopUpData): SchedulePopUpData {
            futureOrderUI.iconResId = R.drawable.search_background
            futureOrderUI.textStyle = StyleColor(com.veldevia.gettdesign.R.style.subheadSecondary,
                com.veldevia.gettdesign.R.attr.textBrand)
            return futureOrderUI
        }

        /**
         * Error state: error frame background with the negative text colour attribute on the same
         * text style.
         */
        private fun applyErrorStyle(futureOrderUI: SchedulePopUpData): SchedulePopUpData {
            futureOrderUI.iconResId = R.drawable.error_frame_background
            futureOrderUI.textStyle = StyleColor(com.veldevia.gettdesign.R.style.subheadSecondary,
                com.veldevia.gettdesign.R.attr.textNegative)
            return futureOrderUI
        }

        /**
         * Info text comes from media only when the config does not hide it and media is present; a
         * missing string leaves it empty.
         */
        private fun applyInfoText(
            futureOrderUI: SchedulePopUpData,
            config: FutureOrderConfig,
            media: MediaItem?
        ) {
            var infoText = ""
            if (!config.hideInfoText && media != null) {
                infoText = media.bookingStrings?.futureOrders?.getScheduleARidePopup()?.infoText
                    ?: ""
            }
            futureOrderUI.pickerLabel = infoText
            // When no info text is shown, timeSlotCount gets the model's getButtonTextResId result
            // for hideInfoText; otherwise it is 0.
            futureOrderUI.timeSlotCount = if (futureOrderUI.pickerLabel.isEmpty()) futureOrderUI.getButtonTextResId(config.hideInfoText) else 0
        }

        /**
         * Media button text goes into cancelLabel. When that text is empty, priority carries the
         * Set string resource; otherwise priority is 0.
         */
        private fun applySetButtonText(futureOrderUI: SchedulePopUpData, media: MediaItem?) {
            futureOrderUI.cancelLabel = media?.bookingStrings?.futureOrders?.getScheduleARidePopup()?.buttonText
                ?: ""
            futureOrderUI.priority = if (futureOrderUI.cancelLabel.isEmpty()) R.string.general_pop_up_dialog_btn_set else 0
        }

        /**
         * Clears seconds and milliseconds of defaultDate in place and returns the same model for
         * chaining.
         */
        private fun clearSecondsAndMillis(futureOrderUI: SchedulePopUpData): SchedulePopUpData {
            futureOrderUI.defaultDate[Calendar.SECOND] = 0
            futureOrderUI.defaultDate[Calendar.MILLISECOND] = 0
            return futureOrderUI
        }

        /**
         * Builds a visible cancellation-policy pop-up that sets both media text and a resource id
         * for the title, body and link text. The body's %{minutes} placeholder gets the user's
         * future threshold minutes, or an empty string when no cancellation fee settings exist.
         */
        fun createCancellationPopUp(settings: UserSettings, media: MediaItem): PopUpData {
            val cancelPopup = PopUpData()
            cancelPopup.title = media.bookingStrings?.futureOrders?.getCancellationPolicyPopup()?.title.orEmpty()
            cancelPopup.titleRes = R.string.future_booking_pop_up_dialog_title

            val body = media.bookingStrings?.futureOrders?.getCancellationPolicyPopup()?.body.orEmpty()
            cancelPopup.bodyText = body.replace(
                "%{minutes}",
                settings.cancellationFee?.futureThresholdMinutes.orEmpty()
            )
            // Body and link resources switch to their IL variants when ApplicationSettings reports
            // isIsrael.
            cancelPopup.bodyRes = if (ApplicationSettings.getInstance().isIsrael) R.string.future_booking_pop_up_dialog_body_IL else R.string.future_booking_pop_up_dialog_body
            cancelPopup.linkUrl = settings.cancellationFee?.policyUrl.orEmpty()

            val policyLinkText = media.bookingStrings?.futureOrders?.getCancellationPolicyPopup()?.linkText
            cancelPopup.linkText = policyLinkText?: ""
            cancelPopup.linkTextRes = if (ApplicationSettings.getInstance().isIsrael) R.string.cancel_ride_popup_policy_IL else R.string.cancel_ride_popup_policy

            cancelPopup.positiveBtnTextRes = R.string.general_pop_up_dialog_btn_ok
            cancelPopup.negativeBtnTextRes = R.string.general_pop_up_dialog_btn_cancel
            cancelPopup.linkTextInHtml = true
            cancelPopup.visible = true
            return cancelPopup
        }

        /**
         * Builds a change-time notice with back press disabled. Its positive button shows the
         * caller's text and its negative button is OK.
         */
        fun createChangeTimePopUp(bodyMsg: String, changeTimeButton: String): PopUpData {
            val popUpData = PopUpData()
            popUpData.bodyText = bodyMsg
            popUpData.titleRes = R.string.general_pop_up_dialog_title_notice_positive
            popUpData.positiveBtnText = changeTimeButton
            popUpData.negativeBtnTextRes = R.string.general_pop_up_dialog_btn_ok
            popUpData.backPressEnabled = false
            return popUpData
        }
    }
}
