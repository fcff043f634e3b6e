/*
 * Drawer popup that lets the user pick a flight-tracking offset on a picker wheel and then confirm
 * or dismiss. setupPopupData fills the title and buttons and seeds both selectedOffset and the
 * wheel from the popup data's default. After that, the wheel's change listener keeps
 * selectedOffset current, and the confirm button reads it only at click time.
 */
package com.veldevia.android.redesign.ui.orderflow.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.veldevia.android.R
import com.veldevia.android.databinding.FlightTrackingSetOffsetBottomSheetBinding
import com.veldevia.android.redesign.extentions.onSafeClick
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet

import gett.drawer_sheet.PopUpData

import unnamed.FlightTrackingOffsetPopUpData as FlightTrackingOffsetPopupData
import unnamed.FlightTrackingOffset as OffsetOption

open class FlightTrackingOffsetDrawerSheet(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GenericDrawerSheet(context, attrs, defStyleAttr = defStyleAttr) {

    val binding = FlightTrackingSetOffsetBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)

    private var selectedOffset: OffsetOption? = null

    override val layout: Int
        get() = R.layout.flight_tracking_set_offset_bottom_sheet

    fun setupOffsetPicker(selectedOffset: OffsetOption?, offsets: List<OffsetOption>) {
        binding.offsetPicker.run {
            minValue = 0
            maxValue = offsets.size - 1
            // The wheel position is the offset's index in the list; for example, the second of
            // three offsets gives 1.
            value = offsets.indexOf(selectedOffset)
            // Scrolling stops at the first and last offsets instead of looping around.
            wrapSelectorWheel = false
            // Labels line up index for index with offsets, so newVal in the listener picks
            // offsets[newVal].
            displayedValues = offsets.map { it.label }.toTypedArray()

            setOnValueChangedListener { _, _, newVal ->
                this@FlightTrackingOffsetDrawerSheet.selectedOffset = offsets[newVal]
            }
        }
    }


    override fun setupPopupData(data: PopUpData?) {
        // Any other popup type leaves the sheet untouched.
        if (data !is FlightTrackingOffsetPopupData) {
            return
        }

        popupData = data

        applyDrawerState(data.drawerState)
        // Seeding the selection here means that confirming without scrolling reports the default
        // offset.
        selectedOffset = data.defaultOffset

        data.run {
            binding.title.text = title
            binding.positiveButton.run {
                setText(confirmButtonText)
                // Reports the offset picked at click time, if any
                setOnClick {
                    selectedOffset?.let { data.onOffsetConfirmed?.invoke(it) }
                }
            }
            binding.negativeButton.run {
                text = negativeButtonText
                onSafeClick {
                    data.onNegativeClick?.invoke()
                }
            }
            setupOffsetPicker(defaultOffset, offsets)
        }
    }
}
