package com.veldevia.android.redesign.ui.route

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalContext
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.RouteView
import com.veldevia.android.redesign.ui.route.compose.StepType
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.ActionState
import unnamed.RideRouteState

class RouteComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    @Composable
    override fun Content() {
        GettTheme {
            val context = LocalContext.current
            // RideRouteState is rebuilt on every recomposition from the current state values.
            RouteView(
                state = RideRouteState(
                    pickupState = pickup,
                    destinationState = destination,
                    stops = stopPoints,
                    action = action
                ), context = context
            )
        }
    }


    fun setSupportRtl(supportRtl: Boolean) {
        this.supportRtl.value = supportRtl
    }

    fun setRouteAction(action: ActionState?) {
        this.action = action
    }

    fun setPickupParams(pickupParams: PickupParams) {
        TODO()
    }

    fun setDestinationParams(destinationParams: DestinationParams) {
        TODO()
    }

    /**
     * The list is changed in place rather than replaced, so Content, which reads this same
     * SnapshotStateList, recomposes.
     */
    fun setStops(stops: List<RouteStepState>) {
        stopPoints.clear()
        stopPoints.addAll(stops)
    }

    /**
     * The states start as an empty pickup step, an empty destination step, no action, RTL support
     * on and no stops, so Content can run before the owner sets them.
     */
    private val pickupState: MutableState<RouteStepState> = mutableStateOf(RouteStepState.create(StepType.PickupStep()))
    /**
     * Assigning pickup, destination or action writes Compose state, which triggers recomposition
     * of Content.
     */
    var pickup: RouteStepState
        get() = pickupState.value
        set(value) {
            pickupState.value = value
        }

    private val destinationState: MutableState<RouteStepState> = mutableStateOf(RouteStepState.create(StepType.DestinationStep()))
    var destination: RouteStepState
        get() = destinationState.value
        set(value) {
            destinationState.value = value
        }

    private val actionState: MutableState<ActionState?> = mutableStateOf(null)
    var action: ActionState?
        get() = actionState.value
        set(value) {
            actionState.value = value
        }

    private val supportRtl: MutableState<Boolean> = mutableStateOf(true)

    val stopPoints: SnapshotStateList<RouteStepState> = mutableStateListOf()

    class PickupParams
    class DestinationParams

    companion object {
        private val noopAction: () -> Unit = { }
        private val noopStopAction: (RouteStepState) -> Unit = { }
    }
}
