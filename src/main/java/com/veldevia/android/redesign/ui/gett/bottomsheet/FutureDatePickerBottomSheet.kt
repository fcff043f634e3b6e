/*
 * Shows a drawer sheet with a calendar for choosing a future pickup date and reports the result to
 * the popup's listeners. setupPopupData casts the popup to FutureOrderUI, copies its minDate into
 * pickupDate, limits the calendar and installs a date-change listener that edits pickupDate in
 * place. OK trims pickupDate to whole minutes, stores a copy back as minDate, passes it to the
 * dismiss listener and reports the click. Cancel reports the click and closes. pickupDate is
 * shared state between the calendar listener and the OK button.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.R
import com.veldevia.android.databinding.FutureDatePickerNewBottomLayoutBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.model.futureorder.FutureOrderUI
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet

import gett.drawer_sheet.DrawerSheet as DrawerSheetActions
import gett.drawer_sheet.PopUpData

import java.util.Calendar

import unnamed.AnalyticsTracker
import unnamed.DateFormatter
import unnamed.Logger

@StabilityInferred(parameters = 0)
open class FutureDatePickerBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    private val binding =
        FutureDatePickerNewBottomLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override val layout: Int
        get() = R.layout.future_date_picker_new_bottom_layout
    /**
     * Replaced by a copy of the popup's minDate on every setupPopupData call.
     */
    var pickupDate: Calendar = DateFormatter.getCalendar()

    // Forwards touch events on the drawer to the popup's touch listener
    class DrawerListener(private val ui: FutureOrderUI) : DrawerSheetActions.DrawerActionListener {
        override fun onTouch(event: MotionEvent) {
            // The popup's dim-area touch listener (PopUpData.dimTouchListener).
            ui.dimTouchListener.invoke(event)
        }
    }


    private fun setDateInPicker(futureOrderData: FutureOrderUI) {
        binding.datePicker.apply {
            // The lower bound comes from selectedDate, while the shown date comes from pickupDate,
            // which is a copy of minDate.
            maxDate = futureOrderData.maxDate.time.time
            minDate = futureOrderData.selectedDate.time.time
        }
        // Set once at setup, so the year title does not follow later calendar changes.
        binding.yearTitle.setTextOrGone(pickupDate[Calendar.YEAR].toString())
        Logger.log("future order date " + futureOrderData.note)
        binding.shortDate.text = futureOrderData.note
        binding.datePicker.date = pickupDate.time.time
        binding.datePicker.setOnDateChangeListener { _, year, month, dayOfMonth ->
            pickupDate.set(year, month, dayOfMonth)
            binding.shortDate.text = (DateFormatter.format(pickupDate.time))
        }
    }

    override fun setupPopupData(popupData: PopUpData?) {
        this.popupData = popupData
        // A null popup clears popupData and returns, leaving the previous buttons and picker
        // wiring in place.
        popupData ?: return
        // Unchecked cast: any other PopUpData type throws ClassCastException here.
        val futureOrderData = popupData as FutureOrderUI
        // Cloned so calendar edits do not alter the popup's minDate until OK is pressed.
        pickupDate = futureOrderData.minDate.clone() as Calendar
        setDateInPicker(futureOrderData)
        val btUseText = context.getString(R.string.general_pop_up_dialog_btn_ok)
        val btUse = binding.btnYes.apply { setText(btUseText) }
        btUse.setOnClick {
            pickupDate.time.hours
            // Trims to whole minutes, e.g. 14:30:47.123 becomes 14:30:00.000.
            pickupDate.set(Calendar.SECOND, 0)
            pickupDate.set(Calendar.MILLISECOND, 0)
            // A clone is stored so later calendar changes in this sheet cannot reach the saved
            // minDate.
            futureOrderData.minDate = pickupDate.clone() as Calendar
            popupData.dismissListener?.setTime(Triple(pickupDate, popupData, false))
            futureOrderData.positiveButtonWasClicked(
                btUseText,
                pickupDate.time.toString(),
                futureOrderData.selectedIndex,
                pickupDate.time.time,
                "ok"
            )
        }

        binding.btnNo.setOnSingleClickListener {
            // Unlike OK, cancel reports the popup's timestamp, not the picked date's milliseconds.
            futureOrderData.negativeButtonWasClicked(
                binding.btnNo.text.toString(),
                pickupDate.time.toString(),
                futureOrderData.selectedIndex,
                futureOrderData.timestamp,
                "cancel"
            )
            popupData.dismissListener?.close()
        }
        futureOrderData.dimTouchListener.let {
            // Each setup registers a listener that forwards drawer touch events to this popup's
            // dim-area listener.
            setOnDrawerActionHappenListener(DrawerListener(futureOrderData))
        }
        // The drawer state is the popup's openMode, which the host sheet applies when it opens.
        AnalyticsTracker.getInstance().reportDatePickerShown(futureOrderData.selectedIndex)

    }
}
