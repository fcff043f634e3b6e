package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel

/**
 * Forwards the create, start, resume and stop of the composition's lifecycle owner to [model] while
 * this is composed (an observer added later still gets ON_CREATE first, once); leaving the
 * composition stops the model. This tree's models make their subscriptions in onCreate or in onPause,
 * their create hook (their logs name it onCreate), so both run once, at create, and not on every pause.
 */
@Composable
fun ConnectLifeCycle(model: BaseCustomViewModel) {
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, model) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    model.onCreate()
                    model.onPause()
                }
                Lifecycle.Event.ON_START -> model.onStart()
                Lifecycle.Event.ON_RESUME -> model.onResume()
                Lifecycle.Event.ON_STOP -> model.onStop()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            model.onStop()
        }
    }
}
