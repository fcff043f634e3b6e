/*
 * Coroutine context element carrying a mutable enabled flag, found through its companion Key.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class FlaggedCoroutineContext : AbstractCoroutineContextElement(Key) {
    var enabled: Boolean = false

    companion object Key : CoroutineContext.Key<FlaggedCoroutineContext>
}
