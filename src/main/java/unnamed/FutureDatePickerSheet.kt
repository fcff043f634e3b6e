/*
 * Shows a calendar picker in a drawer sheet so the user can choose a future day within a popup's
 * minimum and maximum dates. setupPopupData must run first: it copies the popup's default date
 * into pickupDate, configures the picker and wires the buttons. Picker changes update only that
 * working copy. The OK button writes it back to the popup data and reports it, while the cancel
 * button reports and closes the anchor.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import com.veldevia.android.R
import com.veldevia.android.databinding.FutureDatePickerNewBottomLayoutBinding
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.DrawerSheet.OnDrawerActionListener
import gett.drawer_sheet.PopUpData
import java.util.Calendar

open class FutureDatePickerSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    private val binding: FutureDatePickerNewBottomLayoutBinding =
        FutureDatePickerNewBottomLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Working copy of the chosen moment; it is replaced by a clone on every setupPopupData call
     * and edited in place by the picker.
     */
    var pickupDate: Calendar = DateFormatUtils.newCalendar()

    override val layout: Int
        get() = R.layout.future_date_picker_new_bottom_layout


    private fun setDateInPicker(futureOrderData: SchedulePopUpData) {
        with(binding) {
            // The bounds are set before the date below, so the date is placed inside this popup's
            // range.
            datePicker.maxDate = futureOrderData.maxDate.time.time
            datePicker.minDate = futureOrderData.minDate.time.time
            yearTitle.setTextOrGone(pickupDate[Calendar.YEAR].toString())
            Logger.log("future order date ${futureOrderData.hint}")
            shortDate.setText(futureOrderData.hint)
            datePicker.date = pickupDate.time.time
            datePicker.firstDayOfWeek = Calendar.getInstance().firstDayOfWeek
            // CalendarView and Calendar both count months from 0, so the month passes through
            // unchanged.
            datePicker.setOnDateChangeListener { _, year, month, dayOfMonth ->
                pickupDate[year, month] = dayOfMonth
                binding.shortDate.setText(
                    DateFormatUtils.formatLongDateFromMillis(pickupDate.time.time)
                )
            }
        }
    }

    override fun setupPopupData(popupData: PopUpData?) {
        // The value is stored even when null, which clears any earlier data before the early
        // return.
        this.popupData = popupData
        if (popupData === null) return
        // Any other PopUpData subtype makes this cast throw ClassCastException.
        val futureOrderData = popupData as SchedulePopUpData
        // A clone is used so picker edits do not reach defaultDate until the user confirms.
        pickupDate = futureOrderData.defaultDate.clone() as Calendar
        setDateInPicker(futureOrderData)
        with(binding) {
            btnYes.ctaButtonState = (
                CtaButtonState.Builder.createWithDefaults(
                    type = CtaButtonType.Secondary,
                    text = R.string.general_pop_up_dialog_btn_ok.toNativeText()
                ) {
                    pickupDate.time.hours
                    // Drop seconds and milliseconds before confirming
                    pickupDate[Calendar.SECOND] = 0
                    pickupDate[Calendar.MILLISECOND] = 0
                    // The value is cloned again so later picker changes do not alter the confirmed
                    // date.
                    futureOrderData.defaultDate = pickupDate.clone() as Calendar
                    futureOrderData.anchor
                        ?.setTime(Triple(pickupDate, futureOrderData, false))
                    // The arguments are the button label, the date text, the selected index, the
                    // picked epoch millis and the action tag.
                    futureOrderData.onConfirm.invoke(
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        pickupDate.time.toString(),
                        futureOrderData.selectedIndex,
                        pickupDate.time.time,
                        "ok"
                    )
                }
            )
            btnNo.setOnSingleClickListener {
                // This passes the popup's own timestampMillis rather than the picked time.
                futureOrderData.onCancel(
                    binding.btnNo.text.toString(),
                    pickupDate.time.toString(),
                    futureOrderData.selectedIndex,
                    futureOrderData.timestampMillis,
                    "cancel"
                )
                futureOrderData.anchor?.close()
            }
            // The drawer listener is set only when a touch callback exists, and only onDrawerTouch
            // adds any behaviour.
            if (futureOrderData.dimTouchListener != null) {
                setOnDrawerActionHappenListener(
                    object : OnDrawerActionListener {
                        override fun onDrawerTouch(event: MotionEvent) {
                            futureOrderData.dimTouchListener.invoke(event)
                        }
                        override fun onClose() {
                            super<OnDrawerActionListener>.onClose()
                        }
                        override fun onOpen() {
                            super<OnDrawerActionListener>.onOpen()
                        }
                        override fun onStop() {
                            super<OnDrawerActionListener>.onStop()
                        }
                    }
                )
            }
            setBackPressBlocked(futureOrderData.backPressEnabled)
        }
        AnalyticsEventTracker.getInstance()
            .trackFutureBookingTimePopup(
                futureOrderData.selectedIndex,
                "order_confirmation_screen"
            )
    }
}
