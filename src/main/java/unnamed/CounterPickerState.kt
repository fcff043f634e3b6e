package unnamed

import android.util.Range
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import gett.drawer_sheet.PopUpData

/**
 * Holds state for the CounterPicker pop-up.
 */
data class CounterPickerState(
    val counterTitle: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val pickerRange: MutableState<Range<Int>> = mutableStateOf(Range(0, Int.MAX_VALUE)),
    val currentPick: MutableState<Int> = mutableIntStateOf(0),
    val note: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val doneActionText: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val colorsReversed: Boolean = false,
    var onDone: (selectedValue: Int) -> Unit = {},
) : PopUpData()
