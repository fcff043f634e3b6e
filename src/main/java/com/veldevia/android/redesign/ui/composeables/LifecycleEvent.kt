/*
 * Three singleton lifecycle events (resume, stop and detach) in a sealed set.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class LifecycleEvent {
    data object OnResume : LifecycleEvent()
    data object OnStop : LifecycleEvent()
    data object OnDetached : LifecycleEvent()
}
