/*
 * Shows a counter picker inside a generic drawer sheet. The sheet stores any popup data it
 * receives, but drives the picker only when that data is a CounterPickerState.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.R
import com.veldevia.android.databinding.FieldsCounterDrawerSheetLayoutBinding
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.PopUpData

class FieldsCounterDrawerSheet @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this view during construction, so counterPicker exists before any
     * setupPopupData call.
     */
    private val binding: FieldsCounterDrawerSheetLayoutBinding =
        FieldsCounterDrawerSheetLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override val layout: Int
        get() = R.layout.fields_counter_drawer_sheet_layout

    override fun setupPopupData(popupData: PopUpData?) {
        this.popupData = popupData
        // Data that is not a CounterPickerState stops after it is stored, so the picker and
        // super.setupPopupData are skipped.
        val state = popupData as? CounterPickerState ?: return
        // These flags are written onto the state before applyState reads it, so the picker and the
        // base class both see the sheet as cancelable with back press off.
        state.cancelable = true
        state.backPressEnabled = false
        binding.counterPicker.applyState(state)
        super.setupPopupData(popupData)
    }
}
