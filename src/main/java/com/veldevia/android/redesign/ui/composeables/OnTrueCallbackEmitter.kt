/*
 * Collects a Boolean flow and, for each true value, runs whatever callback the state holds at that
 * moment; false values and a null callback do nothing.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class OnTrueCallbackEmitter<T>(
    private val callbackState: MutableState<(() -> Unit)?>,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            callbackState.value?.invoke()
        }
    }
}
