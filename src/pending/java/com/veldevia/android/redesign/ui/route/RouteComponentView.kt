package com.veldevia.android.redesign.ui.route

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalContext
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.RouteView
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
     * These lateinit states must be assigned before the matching property is read or Content runs.
     * Otherwise access throws UninitializedPropertyAccessException.
     */
    private lateinit var pickupState: MutableState<RouteStepState>
    /**
     * Assigning pickup, destination or action writes Compose state, which triggers recomposition
     * of Content.
     */
    var pickup: RouteStepState
        get() = pickupState.value
        set(value) {
            pickupState.value = value
        }

    private lateinit var destinationState: MutableState<RouteStepState>
    var destination: RouteStepState
        get() = destinationState.value
        set(value) {
            destinationState.value = value
        }

    private lateinit var actionState: MutableState<ActionState?>
    var action: ActionState?
        get() = actionState.value
        set(value) {
            actionState.value = value
        }

    private lateinit var supportRtl: MutableState<Boolean>

    lateinit var stopPoints: SnapshotStateList<RouteStepState>

    class PickupParams
    class DestinationParams

    companion object {
        private val noopAction: () -> Unit = { }
        private val noopStopAction: (RouteStepState) -> Unit = { }
    }
}
