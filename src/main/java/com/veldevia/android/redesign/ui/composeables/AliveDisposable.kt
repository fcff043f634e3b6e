/*
 * A disposal result that removes a lifecycle observer from its owner and then sets a boolean state
 * to false.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class AliveDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver, private val state: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        // After disposal, anything reading this state sees false.
        state.value = false
    }
}
