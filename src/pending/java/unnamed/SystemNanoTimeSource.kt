package unnamed

/**
 * System implementation of monotonic time source.
 *
 * It is based on the [System.nanoTime] function.
 */
public object SystemNanoTimeSource : MillisProvider() {
    /**
     * The value comes from System.nanoTime, so only differences between readings are meaningful.
     */
    override fun getMillis(): Long {
        return System.nanoTime() / 1_000_000L
    }
}
