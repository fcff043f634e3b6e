package unnamed

/**
 * A mutable [ListFlow] that can also be emitted into as a [FlowCollector].
 *
 * @param T the type of the emitted elements.
 */
interface MutableValueFlow<T> : ListFlow<T>, FlowCollector<T> {

    /**
     * Emits [value] without suspending. Returns whether the value was accepted.
     */
    public fun tryEmit(value: T): Boolean

    /**
     * Emits [value] to the current collectors.
     */
    public override suspend fun emit(value: T)

    /**
     * The number of subscribers (active collectors) to this value flow.
     */
    public val subscriptionCount: ValueHolder2<Int>

    /**
     * Resets the internal replay cache.
     */
    public fun resetReplayCache()
}
