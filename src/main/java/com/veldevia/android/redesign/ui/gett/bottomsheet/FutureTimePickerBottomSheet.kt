/*
 * Shows a drawer sheet for picking a pickup time with hour and minute wheels, plus an AM/PM wheel
 * in 12-hour mode, and keeps the choice in the mutable pickupTime calendar. setupPopupData is the
 * entry point. It seeds pickupTime from the popup's minDate, then sets up the hour wheel, the
 * buttons, the minute wheel, the separator column and the AM/PM wheel. Each wheel's change
 * listener writes straight into pickupTime, so the calendar follows whichever wheel moved last. OK
 * stores a copy as selectedDate and hands pickupTime to the dismiss listener, while cancel only
 * logs and closes.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import com.veldevia.android.R
import com.veldevia.android.databinding.FutureTimePickerNewBottomLayoutBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.model.futureorder.FutureOrderUI
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.DrawerSheet as DrawerSheetActions
import gett.drawer_sheet.PopUpData
import java.util.Calendar
import unnamed.AnalyticsTracker
import unnamed.DateFormatter
import unnamed.DateFormatUtils

open class FutureTimePickerBottomSheet @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): GenericDrawerSheet(context, attrs, defStyleAttr) {
    /**
     * Shared state for every wheel listener; the default is replaced by a copy of minDate once
     * popup data arrives.
     */
    var pickupTime: Calendar = DateFormatter.getCalendar()

    /**
     * Last index of the minute wheel, giving 12 five-minute steps from 00 to 55.
     */
    private val maxMinuteIndex = 11
    private val maxHour12 = 12
    private val maxHour24 = 23

    private val binding: FutureTimePickerNewBottomLayoutBinding =
        FutureTimePickerNewBottomLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override val layout: Int
        get() = R.layout.future_time_picker_new_bottom_layout

    override fun setupPopupData(popupData: PopUpData?) {
        this.popupData = popupData
        if (popupData == null)
            return
        // Throws ClassCastException if the popup data is any other PopUpData type.
        val popupData0 = popupData as FutureOrderUI

        // selectedIndex is used as the minute count in the note, so zero or a negative value
        // leaves the note empty.
        binding.lblNoteDistance.text = buildNoteText(popupData0.selectedIndex)

		// Cloned so the listeners' set calls never change the caller's minDate.
		pickupTime = popupData0.minDate.clone() as Calendar

		setHoursInPicker(popupData0)

        binding.btnYesNewDesign.setText(context.getString(R.string.general_pop_up_dialog_btn_ok))
        binding.btnYesNewDesign.setOnClick {
            // selectedDate gets its own copy, while the Triple below carries pickupTime itself,
            // which later wheel moves would still change.
            popupData0.selectedDate = pickupTime.clone() as Calendar
            popupData0.dismissListener?.setTime(Triple(pickupTime, popupData, false))

            AnalyticsTracker.getInstance().trackFutureTimePickerAction(
                popupData0.selectedIndex,
                pickupTime.time.time,
                "ok")
        }

        binding.btnNo.setOnSingleClickListener {
            // Cancel logs the popup's timestamp rather than the picked time.
            AnalyticsTracker.getInstance().trackFutureTimePickerAction(popupData0.selectedIndex, popupData0.timestamp, "cancel")
            popupData0.dismissListener?.close()
		}

        // Must run after pickupTime is seeded, because the minute wheel's start position is
        // derived from pickupTime.
        setupMinutePicker()
        setupSeparatorPicker()
		setPickerAMPM(popupData0)

        popupData0.dimTouchListener.let {
            // Forwards the drawer's touch events to the popup's dim touch handler.
            setOnDrawerActionHappenListener(object: DrawerSheetActions.DrawerActionListener {
                override fun onTouch(event: MotionEvent) {
                    popupData0.dimTouchListener.invoke(event)
                }
            })
        }

        // Shows the hint, or hides the view when there is none.
        binding.timeZoneTitle.setTextOrHide(popupData0.hint)

        AnalyticsTracker.getInstance().trackFutureTimePickerShown(
            popupData0.selectedIndex
        )
    }

    private fun setHoursInPicker(
        popupData0: FutureOrderUI
    ) {
        // The 24-hour range is 0 to 23. The 12-hour range is 1 to 12.
        if (DateFormatUtils.is24HourFormat()) {
            // set highest 24 hours as maximum value
            binding.numberPickerHour.apply {
                maxValue = maxHour24
                minValue = 0
            }
        } else {
            // set highest 12 hours as maximum value
            binding.numberPickerHour.apply {
                maxValue = maxHour12
                minValue = 1
            }
        }

        binding.numberPickerHour.isFocusable = true
        binding.numberPickerHour.isFocusableInTouchMode = true
        binding.numberPickerHour.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // in 12-hour format, hour 0 is shown as 12
        binding.numberPickerHour.value = if (DateFormatUtils.is24HourFormat()) pickupTime.get(Calendar.HOUR_OF_DAY)
            else pickupTime.get(Calendar.HOUR).let { if (it == 0) 12 else it }

        // Resets the date to minDate's day before applying the hour, so moving the hour wheel
        // never shifts pickupTime to another day.
        binding.numberPickerHour.setOnValueChangedListener { _, _, newVal ->
            pickupTime.set(popupData0.minDate.get(Calendar.YEAR), popupData0.minDate.get(Calendar.MONTH), popupData0.minDate.get(Calendar.DAY_OF_MONTH))
            applyHourToCalendar(newVal, pickupTime)

            // Seconds and milliseconds are cleared so the picked time falls exactly on the minute.
            pickupTime.set(Calendar.SECOND, 0)
            pickupTime.set(Calendar.MILLISECOND, 0)
        }
    }

    private fun setPickerAMPM(
        popupData0: FutureOrderUI
    ) {
        if (DateFormatUtils.is24HourFormat()) {
            binding.numberPickerAmpm.visibility = View.GONE // no need to AM / PM in 24 format
        } else {
            val amPmValues = arrayOf("AM", "PM")
            binding.numberPickerAmpm.maxValue = 1
            binding.numberPickerAmpm.minValue = 0
            binding.numberPickerAmpm.isFocusable = true
            binding.numberPickerAmpm.isFocusableInTouchMode = true

            binding.numberPickerAmpm.displayedValues = amPmValues
            // Calendar.AM_PM is 0 for AM and 1 for PM, which matches the indexes of amPmValues.
            binding.numberPickerAmpm.value = popupData0.minDate.get(Calendar.AM_PM)
            binding.numberPickerAmpm.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            // Only AM_PM changes; the hour within the half-day stays as it is.
            binding.numberPickerAmpm.setOnValueChangedListener { picker, _, _ -> pickupTime.set(Calendar.AM_PM, picker.value) }
        }
    }

    /**
     * Returns the note only for a positive minute count; otherwise it returns an empty string.
     */
    fun buildNoteText(minutes: Int): String =
        if (minutes > 0)
            context.getString(
                R.string.future_pop_up_note,
                context.getString(R.string.future_pop_up_note_min, minutes.toString())
            )
        else ""

    /**
     * Rounds the given calendar to the nearest five minutes, changing it in place. For example, 12
     * has a remainder of 2 and rounds to 10, while 13 has a remainder of 3 and rounds to 15. A
     * value of 58 rolls into the next hour as 00. The result is a two-digit string.
     */
    fun roundAndFormatMinutes(currentNewMinuteValue: Calendar): String {
        val remainder = currentNewMinuteValue.get(Calendar.MINUTE) % 5
        if (remainder != 0) {
            currentNewMinuteValue.add(
                Calendar.MINUTE,
                if (remainder < 3) -remainder else 5 - remainder
            )
        }

        return if (currentNewMinuteValue.get(Calendar.MINUTE) < 10) "0${currentNewMinuteValue.get(Calendar.MINUTE)}" else currentNewMinuteValue.get(Calendar.MINUTE).toString()
    }

    /**
     * Builds the labels "00", "05" and so on up to "55". Zero and five get a leading zero.
     */
    fun buildMinuteValues(): ArrayList<String> =
        arrayListOf<String>().apply {
              for (i in 0..maxMinuteIndex) {
                  this.add( (5 * i).let { if (it.toString().length < 2) "0$it" else it.toString() })
              }
         }

    fun setupMinutePicker() {
        val minuteValues = buildMinuteValues()
        binding.numberPickerMin.apply {
            maxValue = minuteValues.size - 1
            minValue = 0
            displayedValues = minuteValues.toTypedArray()
        }

        // A clone is rounded, so pickupTime keeps its unrounded minute until the wheel moves. The
        // rounded label is then matched against the list, so 58 selects index 0, which is "00".
        binding.numberPickerMin.value = minuteValues.lastIndexOf(roundAndFormatMinutes(pickupTime.clone() as Calendar))
        binding.numberPickerMin.isFocusable = true
        binding.numberPickerMin.isFocusableInTouchMode = true
        binding.numberPickerMin.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

        binding.numberPickerMin.setOnValueChangedListener { picker, _, _ ->
            pickupTime.set(Calendar.MINUTE, minuteValues[picker.value]?.toInt() ?: 0)
            pickupTime.set(Calendar.SECOND, 0)
            pickupTime.set(Calendar.MILLISECOND, 0)
        }
    }

    fun setupSeparatorPicker() {
        // Thirty identical colons, with the column disabled and unfocusable so it can't be
        // scrolled or tapped.
        val separatorValues = (0..29).map { ":" }.toTypedArray()
        binding.twoDots.apply {
            maxValue = 29
            minValue = 0
            isFocusable = false
            isFocusableInTouchMode = false
            displayedValues = separatorValues
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            isClickable = false
            filterTouchesWhenObscured = true
            isEnabled = false
            isActivated = false
        }
    }

    /**
     * In 12-hour mode the value 12 is stored as HOUR 0, and AM/PM is reapplied from the wheel, so
     * 12 with PM gives noon. Other values set HOUR and keep the calendar's current AM/PM.
     */
    fun applyHourToCalendar(newVal: Int, pickupTime: Calendar) {
        if (DateFormatUtils.is24HourFormat()) {
            pickupTime.set(Calendar.HOUR_OF_DAY, newVal)
        } else if (newVal == 12) { // in 12-hour format, 12 is stored as hour 0
            pickupTime.set(Calendar.HOUR, 0)
            pickupTime.set(Calendar.AM_PM, binding.numberPickerAmpm.value)
        } else {
            pickupTime.set(Calendar.HOUR, newVal)
        }
    }

}
