/*
 * Declares how an S-typed element merges into, or is copied for, a child context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface ChildContextElement<S> : up3<S> {
    public fun mergeForChild(overwritingElement: CoroutineContext.Element): CoroutineContext

    fun copyForChild(): ChildContextElement<S>
}
