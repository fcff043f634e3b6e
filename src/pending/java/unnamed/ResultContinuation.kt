/*
 * Passes the context and continuation on to XR2 and returns false from N for every cause.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ResultContinuation<T>(
    context: CoroutineContext,
    uCont: Pb0<T>
) :
    XR2<T>(
        context,
        uCont
    ) {
    override fun N(cause: Throwable): Boolean {
        return false
    }
}
