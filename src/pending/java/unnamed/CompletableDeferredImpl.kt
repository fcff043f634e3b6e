/*
 * ValueFilter built on kotlinx.coroutines JobSupport. accepts and reject both go through q0, and
 * reject wraps its exception in ExceptionalCompletion. await and getCompletedValue cast results to
 * T.
 */
package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport

internal class CompletableDeferredImpl<T>(parent: Job?) : JobSupport(true), ValueFilter<T> {
    init {
        k0(parent)
    }

    override fun accepts(value: T): Boolean = q0(value)
    override fun Y() = true
    override fun reject(exception: Throwable): Boolean = q0(ExceptionalCompletion(exception))
    public override suspend fun await(): T = F() as T
    public override fun getCompletedValue(): T = S() as T
}
