/*
 * Lazily yields the elements of source whose key from keySelector has not been seen yet, keeping
 * the first of each key. Every new key stays in seenKeys for the iterator's life.
 */
package unnamed

import java.util.HashSet

internal class DistinctByIterator<T, K>(
    private val source: Iterator<T>,
    private val keySelector: (T) -> K,
) : StateIterator<T>() {
    private val seenKeys = HashSet<K>()
    /**
     * Reads source until an element with an unseen key turns up and hands it to setNext. It calls
     * setDone only once source has no more elements.
     */
    override fun computeNext() {
        while (source.hasNext()) {
            val e = source.next()
            val key = keySelector(e)
            if (seenKeys.add(key)) {
                setNext(e)
                return
            }
        }
        setDone()
    }
}
