/*
 * A drawer sheet that lets the user pick a flight offset on a number picker, then confirm or
 * cancel. setupPopupData fills the title, the button texts and the picker from PickerPopUpData.
 * Moving the picker updates selectedValue, and the positive button passes that value to
 * confirmCallback. The buttons do nothing until setupPopupData has run with that data type.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.R
import com.veldevia.android.databinding.FlightTrackingSetOffsetBottomSheetBinding
import com.veldevia.android.redesign.extentions.setOnDebounceClickListener
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.PopUpData

open class FlightTrackingSetOffsetSheet(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GenericDrawerSheet(context, attrs, defStyleAttr) {
    private val binding: FlightTrackingSetOffsetBottomSheetBinding =
        FlightTrackingSetOffsetBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Starts as the popup's default item. If that default is null, it stays null until the picker
     * moves.
     */
    private var selectedValue: FlightOffsetItem? = null

    override val layout: Int
        get() = R.layout.flight_tracking_set_offset_bottom_sheet

    override fun setupPopupData(popupData: PopUpData?) {
        // Any other popup data is ignored, and popupData is left unchanged.
        if (popupData !is PickerPopUpData) return
        this.popupData = popupData

        setBackPressBlocked(popupData.backPressEnabled)
        selectedValue = popupData.pickerDefaultValue

        binding.title.text = popupData.offsetTitle
        binding.negativeButton.text = popupData.noBtnText
        binding.positiveButton.ctaButtonState = CtaButtonState.createWithDefaults(CtaButtonType.Secondary, popupData.yesBtnText.toNativeText()) {
            // Confirming does nothing while no item is selected.
            selectedValue?.let { popupData.confirmCallback?.invoke(it) }
        }

        binding.negativeButton.setOnDebounceClickListener {
            popupData.cancelCallback?.invoke()
        }

        setupValuePicker(popupData.pickerDefaultValue, popupData.pickerValues)
    }

    private fun setupValuePicker(defaultValue: FlightOffsetItem?, values: List<FlightOffsetItem>) {
        with(this.binding.offsetPicker) {
            minValue = 0
            // Picker positions are list indices; for example, four items give positions 0 to 3.
            maxValue = values.size - 1
            value = values.indexOf(defaultValue)
            wrapSelectorWheel = false
            // Labels follow the same order as values, so position newVal maps straight back to
            // values[newVal].
            displayedValues = values.map { it.valueAsText }.toTypedArray()
            setOnValueChangedListener { _, _, newVal ->
                selectedValue = values[newVal]
            }
        }
    }
}
