package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel

/**
 * For a drawer view model that a composable shows outside a GettDrawer (the payment switchers next
 * to the order button): active and running while composed, stopped while the lifecycle owner is
 * stopped, deactivated when it leaves the composition -- what the drawer does for its own views.
 */
@Composable
fun ConnectDrawerLifeCycle(model: BaseDrawerViewModel) {
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, model) {
        model.activateIfNeeded()
        model.startRunningIfActive()
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> model.startRunningIfActive()
                Lifecycle.Event.ON_STOP -> model.stopRunningIfActive()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            model.deactivateIfActive()
        }
    }
}
