package unnamed

/**
 * Maps a Class to a value of type V; implementations define lookup and reset.
 */
internal abstract class ClassKeyedRegistry<V> {
    /** Returns the value for [key]. */
    abstract fun getForClass(key: Class<*>): V

    /** Resets the registry. */
    abstract fun reset()
}
