/*
 * Shows a route view for a RouteContainerViewState while its visible flag is set, first handing
 * the current Android context to that state. On each recomposition it copies pickup, destination,
 * stops and action into a fresh RideRouteState.
 */
package com.veldevia.android.redesign.ui.route.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import unnamed.RideRouteState

@Composable
fun RouteContainerView(state: RouteContainerViewState) {
    val context = LocalContext.current
    // This runs on every recomposition, including while the view is hidden.
    state.setContext(context)
    // Reading isVisible.value ties recomposition to the flag, so toggling it shows or hides the
    // view.
    if (state.isVisible.value) {
        val routeState = RideRouteState(
            pickupState = state.pickup.value,
            destinationState = state.destination.value,
            stops = state.stopPoints,
            action = state.action.value
        )
        RouteView(
            state = routeState,
            context = context,
            statsPadding = PaddingValues(
                start = 16.dp,
                top = 8.dp,
                end = 16.dp,
                bottom = 16.dp
            )
        )
    }
}

@Preview
@Composable
private fun ConfirmationRouteViewPreview() {
    // The preview uses a default state, so whether anything shows depends on that state's
    // defaults.
    RouteContainerView(
        state = RouteContainerViewState()
    )
}
