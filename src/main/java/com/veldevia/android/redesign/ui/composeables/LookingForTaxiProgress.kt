/*
 * Hosts the view-based search progress widget inside Compose and drives it with one-shot commands
 * held in the given state. The factory builds the view once and wires its callback. The update
 * block then runs again whenever a state value it reads changes. Each command is handed to the
 * view and set back to null, so it takes effect once.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.LookingForTaxiDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.LifecycleEvent.OnDetached
import com.veldevia.android.redesign.ui.composeables.LifecycleEvent.OnResume
import com.veldevia.android.redesign.ui.composeables.LifecycleEvent.OnStop
import unnamed.LookingForTaxiProgressState
import unnamed.LookingForTaxiProgressView
import unnamed.ServiceLocator

@Composable
fun LookingForTaxiProgress(state: LookingForTaxiProgressState) {
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
    Box(modifier = modifier) {
        AndroidView(
            modifier = modifier,
            factory = { context ->
                LookingForTaxiProgressView(context).apply {
                    // The callback is bound only when the view is created; the update block never
                    // sets it again.
                    setCallback(state.callback)
                }
            },
            update = { view ->
                // Each pending command is applied once and then cleared.
                state.lifecycleEvent.value?.let { event ->
                    when (event) {
                        OnStop -> view.onStop()
                        OnResume -> view.onResume()
                        OnDetached -> view.detach()
                    }
                    state.lifecycleEvent.value = null
                }
                state.params.value?.let {
                    view.applyParams(it)
                    state.params.value = null
                }
                state.eta.value?.let {
                    view.setEta(it)
                    state.eta.value = null
                }
                state.resetRequested.value?.let {
                    view.stopProgressBarAnimation()
                    state.resetRequested.value = null
                }
            }
        )
    }
}

@Preview
@Composable
private fun PreviewLookingForTaxiProgress() {
    // The drawer view model is fetched from the locator to act as the callback, and all other
    // state fields keep their defaults.
    val model = ServiceLocator.get(LookingForTaxiDrawerViewModel::class.java)

    val viewState = LookingForTaxiProgressState(
        callback = model
    )

    LookingForTaxiProgress(state = viewState)
}
