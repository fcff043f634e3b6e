package unnamed

/**
 * Source of elements that can each be mapped to a key.
 */
interface KeyedIterable<T, K> {
    /**
     * Returns the key for an element yielded by iterateElements.
     */
    fun keyOf(element: T): K
    fun iterateElements(): Iterator<T>
}
