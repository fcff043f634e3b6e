package unnamed

import kotlinx.coroutines.flow.internal.ChildCancelledException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * A ChildCancelledException coming from a child is treated as handled.
 */
class BS0<T>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : XR2<T>(context, uCont) {
    /**
     * ChildCancelledException counts as handled without calling I. Every other cause is passed to
     * I.
     */
    override fun N(cause: Throwable): Boolean =
        cause is ChildCancelledException || I(cause)
}
