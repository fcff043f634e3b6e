/*
 * An Int shared flow that replays one value. Reads of value and each addValue step both
 * synchronize on this instance, so concurrent deltas do not interleave.
 */
package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.SharedFlowImpl

internal class IntStateFlow(initialValue: Int) : SharedFlowImpl<Int>(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST),
    ValueHolder2<Int> {

    override val value: Int get() = synchronized(this) { M() as Int }
    init { a(initialValue) }
    fun addValue(delta: Int) = synchronized(this) { a(M() as Int + delta) }
}
