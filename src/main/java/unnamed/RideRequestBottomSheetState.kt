package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

/**
 * What the ride-request bottom sheet shows for one ride request: the page header, the bottom
 * disclaimer, the share code, the route (none for street-hail requests) and the car's info lines.
 * The header and the disclaimer are null when their texts are empty.
 */
internal data class RideRequestBottomSheetState(
    val headerState: RideRequestBottomSheetHeaderState?,
    val disclaimerState: DisclaimerState?,
    val shareCodeState: ShareCodeState,
    val routeState: RideRouteState?,
    val rideCarInfo: List<NativeText>,
    val selectedQuickNoteIds: NativeText,
    val isSelfDrivenDrawerState: MutableState<Boolean>,
)
