/*
 * Holds the observable state of a cancellation-reasons popup as Compose MutableState fields, so
 * composables reading a field recompose when it is set.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText
import gett.drawer_sheet.PopUpData

/**
 * The defaults give a blank popup: no ride, empty title, subtitle and reasons, no click handler,
 * and a touchable dim.
 */
data class CancellationReasonsState(
    val ride: MutableState<Ride?> = mutableStateOf(null),
    val cancellationTitle: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val isDimTouchable: MutableState<Boolean> = mutableStateOf(true),
    val subTitle: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val reasons: MutableState<List<Int>> = mutableStateOf(arrayListOf()),
    val onItemClicked: MutableState<((item: Int) -> Unit)?> = mutableStateOf(null),

    ) : PopUpData()
