/*
 * Shows a drawer sheet with a wheel picker for choosing a flight-tracking offset and hands the
 * chosen offset to the popup's confirm callback. setupPopupData must run first: it fills the
 * texts, wires both buttons and builds the picker. The picker's change listener and the positive
 * button share selectedOffset, so confirming sends whichever offset the wheel last showed.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.R
import com.veldevia.android.databinding.FlightTrackingSetOffsetBottomSheetBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet

import gett.drawer_sheet.PopUpData

import unnamed.FlightTrackingOffset
import unnamed.FlightTrackingOffsetPopUpData

@StabilityInferred(parameters = 0)
open class FlightTrackingOffsetDrawerSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    private val binding = FlightTrackingSetOffsetBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    private var selectedOffset: FlightTrackingOffset? = null

    override val layout: Int
        get() = R.layout.flight_tracking_set_offset_bottom_sheet

    override fun setupPopupData(popupData: PopUpData?) {
        // Null or non-matching popup data returns here, before popupData is assigned, so the sheet
        // keeps its earlier contents and listeners.
        val flightTrackingOffset = popupData as? FlightTrackingOffsetPopUpData ?: return
        this.popupData = flightTrackingOffset
        // The drawer state is the popup's openMode, which the host sheet applies when it opens.
        // Starts from the default, so confirming without moving the picker sends defaultOffset.
        selectedOffset = flightTrackingOffset.defaultOffset
        binding.title.text = flightTrackingOffset.title
        binding.positiveButton.setText(flightTrackingOffset.confirmButtonText)
        binding.negativeButton.text = flightTrackingOffset.negativeButtonText
        // selectedOffset is read when the button is clicked, not when it is set up, so later wheel
        // moves are honoured; a null selection skips the callback.
        binding.positiveButton.setOnClick {
            selectedOffset?.let {
                flightTrackingOffset.onOffsetConfirmed?.invoke(it)
            }
        }

        binding.negativeButton.setOnSingleClickListener {
            flightTrackingOffset.onNegativeClick?.invoke()
        }

        populateOffsetPicker(flightTrackingOffset.defaultOffset, flightTrackingOffset.offsets)
    }

    private fun populateOffsetPicker(defaultOffset: FlightTrackingOffset, timeOffsets: List<FlightTrackingOffset>) {
        binding.offsetPicker.apply {
            minValue = 0
            // Picker indices match list positions, so with three offsets the range is 0..2.
            maxValue = timeOffsets.size - 1
            // The wheel opens on the default's position in the list, which is the same offset
            // selectedOffset was seeded with.
            value = timeOffsets.indexOf(defaultOffset)
            wrapSelectorWheel = false
            // Labels follow list order, so the newVal passed to the listener maps straight back
            // through timeOffsets[newVal].
            displayedValues = timeOffsets.map { it.label }.toTypedArray()
            setOnValueChangedListener { _, _, newVal ->
                selectedOffset = timeOffsets[newVal]
            }
        }
    }
}
