package unnamed

/** Asynchronous-friendly replacement for kotlin's [Iterator] */
internal interface AsyncIterator<E> {
    /**
     * Checks if the iteration has more elements.
     */
    suspend operator fun hasNext(): Boolean

    /**
     * Returns the next element in the iteration.
     */
    operator fun next(): E
}
