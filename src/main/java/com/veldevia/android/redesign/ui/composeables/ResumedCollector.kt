/*
 * Runs an action on the scope once per new key while resumed. Pairs with a false flag are dropped,
 * and so is a key equal to the last one handled.
 */
package com.veldevia.android.redesign.ui.composeables

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class ResumedCollector<T>(
    private val lastKey: Ref.ObjectRef<Any?>,
    private val action: suspend CoroutineScope.(T) -> Unit,
    private val scope: CoroutineScope
) : FlowCollector<Pair<T, Boolean>> {
    override suspend fun emit(value: Pair<T, Boolean>) {
        val key = value.first
        val resumed = value.second
        // For example, (a,true),(a,true),(b,false),(b,true) runs the action for a, then b.
        if (!resumed || key == lastKey.element)  return
        scope.action(key)
        lastKey.element = key
    }
}
