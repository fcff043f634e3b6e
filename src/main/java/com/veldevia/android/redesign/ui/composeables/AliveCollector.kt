/*
 * Routes each (key, flag) pair from a flow to one of two suspend callbacks run on the stored
 * scope: onTrue when the flag is true, otherwise onFalse.
 */
package com.veldevia.android.redesign.ui.composeables

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class AliveCollector<T>(
    private val onTrue: suspend CoroutineScope.(T) -> Unit,
    private val scope: CoroutineScope,
    private val onFalse: suspend CoroutineScope.(T) -> Unit
) : FlowCollector<Pair<T, Boolean>> {
    override suspend fun emit(value: Pair<T, Boolean>) {
        val key = value.first
        // The key passes through unchanged, and emit suspends until the chosen callback returns.
        if (value.second) {
            scope.onTrue(key)
        } else {
            scope.onFalse(key)
        }
    }
}
