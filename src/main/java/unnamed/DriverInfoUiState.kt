package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The fleet card of the ride drawer (FleetInfo): the division's icon and name, who provides the
 * ride, and the call-driver button. FleetInfoDrawerViewModel fills it.
 */
class DriverInfoUiState(
    val callDriverButton: CallButtonState,
    val onDriverInfoClick: MutableState<(() -> Unit)?> = mutableStateOf(null),
    val onIndexChanged: MutableState<(Int) -> Unit> = mutableStateOf({ }),
    val divisionName: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val providedBy: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val divisionIcon: DivisionIcon = DivisionIcon(),
    /** Gets the card's measured height in pixels. */
    val onHeightChanged: MutableState<((Int) -> Unit)?> = mutableStateOf(null),
    val topPadding: MutableState<Dp> = mutableStateOf(8.dp),
) {
    /** The division icon's address; null until the ride's division has one. */
    class DivisionIcon(val url: MutableState<String?> = mutableStateOf(null))
}
