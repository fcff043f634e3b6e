/*
 * Wraps a sequence so that only one iterator can ever be obtained from it.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

private class OneShotSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val source = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        // getAndSet clears the reference atomically, so of two concurrent callers only one gets
        // the source and the other throws.
        val s = source.getAndSet(null)
            ?: throw IllegalStateException("This sequence can be consumed only once.")
        return s.iterator()
    }
}
