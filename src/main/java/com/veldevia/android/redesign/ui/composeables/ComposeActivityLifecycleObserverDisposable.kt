/*
 * Removes the given observer from the owner's lifecycle on dispose, undoing a registration when a
 * DisposableEffect leaves composition.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ComposeActivityLifecycleObserverDisposable(private val owner: LifecycleOwner, private val observer: LifecycleEventObserver):   DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
