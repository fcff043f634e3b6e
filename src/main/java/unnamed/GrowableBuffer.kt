/*
 * Sealed base for array-backed buffers; ensureCapacity defaults to capacity + 1.
 */
package unnamed

internal sealed class GrowableBuffer<A> {
    abstract val backingArray: A
    abstract val capacity: Int

    abstract fun ensureCapacity(requiredCapacity: Int = capacity + 1)
}
