package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * An element in a [CoroutineContext] that needs to update some state in the current thread and restore the previous state upon finishing execution of the coroutine.
 */
public interface ThreadContextElement<S> : CoroutineContext.Element {
    /**
     * The returned value is later passed back as oldState to restoreThreadContext.
     */
    public fun updateThreadContext(context: CoroutineContext): S
    public fun restoreThreadContext(context: CoroutineContext, oldState: S)
}
