package unnamed

/**
 * A [Sequence] with customization of the limit and offset.
 */
interface LimitableSequence<T> : Sequence<T> {

    /**
     * Limits the sequence to at most count elements.
     */
    fun take(count: Int): Sequence<T>

    fun drop(count: Int): Sequence<T>
}
