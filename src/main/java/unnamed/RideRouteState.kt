package unnamed

import com.veldevia.android.redesign.ui.route.compose.RouteStepState

/**
 * What a route card shows: the pickup, the stops in their order, the destination and an optional
 * action row under them.
 */
data class RideRouteState(
    val pickupState: RouteStepState,
    val destinationState: RouteStepState,
    val stops: List<RouteStepState> = emptyList(),
    val action: ActionState? = null,
)
