/*
 * Exposes a given CoroutineContext as vf0's coroutineContext and shows it in toString.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class CoroutineContextScope(
    override val coroutineContext: CoroutineContext,
) : vf0 {
    override fun toString(): String {
        return "CoroutineScope(coroutineContext=$coroutineContext)"
    }
}
