package unnamed

import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * What the ride-request bottom sheet shows for one ride request: the page header, the bottom
 * disclaimer, the share code, the route (none for street-hail requests) and the car's info lines.
 * The header and the disclaimer are null when their texts are empty.
 */
internal data class RideRequestBottomSheetState(
    val headerState: RideRequestBottomSheetHeaderState? = null,
    val disclaimerState: DisclaimerState?,
    val shareCodeState: ShareCodeState,
    val routeState: RideRouteState?,
    val rideCarInfo: List<NativeText>,
    val selectedQuickNoteIds: NativeText = NativeText.EMPTY,
    val isSelfDrivenDrawerState: MutableState<Boolean> = mutableStateOf(false),
    // The ride request screen's own sheet (RideRequestActivity): where it stands and what moves it.
    val sheetValue: MutableState<BottomSheetValue> = mutableStateOf(BottomSheetValue.Collapsed),
    val onBottomSheetValueChange: (BottomSheetValue) -> Unit = {},
)
