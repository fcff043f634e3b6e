package com.veldevia.android.redesign.ui.route.compose

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.route.calculateStopPointParams
import unnamed.RideState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.util.GettColorAsState
import unnamed.PassengerEntityState
import unnamed.RouteStepEditModeState

/**
 * As a data class, equals and hashCode include the var fields and compare lambdas by reference, so
 * mutating a var changes equality. copy() shares the same contactState holder.
 */
data class RouteStepState(
    val type: StepType,
    var title: NativeText? = null,
    var subTitle: NativeText? = null,
    val etaValue: NativeText? = null,
    val isEditable: Boolean = false,
    val editModeState: RouteStepEditModeState? = null,
    val titleColor: GettColorAsState = GettColorAsState.TextPrimary,
    val subtitleStyle: StepTextStyle = StepTextStyle.DefaultStyle,
    var showWarning: Boolean = false,
    var editPencilSize: Int = 16,
    var isVisible: Boolean = true,
    val showLiveAnimation: Boolean = true,
    val onSubtitleClicked: (() -> Unit)? = null,
    val onEditClicked: ((RouteStepState) -> Unit)? = {},
    val contactState: MutableState<PassengerEntityState?> = mutableStateOf(null),
    /** Whether a line is drawn under the step (the search screen's rows, while it has no stops). */
    val isBottomLine: Boolean = false,
    /** The most lines the subtitle takes. */
    val subtitleMaxLines: Int = Int.MAX_VALUE,
) {
    companion object {
        /**
         * The stop rows of [ride] (its stops between pickup and destination, numbered from 1), each
         * titled as the edit-route screen titles a stop ([calculateStopPointParams]). [state] is the
         * ride's in-ride state the caller observes; the rows are the same in every state.
         */
        fun fromRide(ride: Ride, state: RideState, userSettings: UserSettings): List<RouteStepState> =
            ride.stopsOnly.mapIndexed { index, stop ->
                calculateStopPointParams(index, stop.address.geocode, userSettings)
            }

        /**
         * Only title differs from the defaults: an empty text instead of null.
         */
        fun create(type: StepType): RouteStepState {
            return RouteStepState(
                type = type,
                title = NativeText.empty()
            )
        }
    }
}
