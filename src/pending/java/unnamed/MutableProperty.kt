package unnamed

/**
 * A property whose value can also be set.
 */
interface MutableProperty<V> : ReadableProperty<V>, WritableProperty<V> {
    /**
     * Because it is also (V) -> Unit, it can be passed wherever such a function is expected.
     */
    val setter: PropertySetter<V>

    fun set(value: V)

    /**
     * Setter that can also be invoked as a function.
     */
    interface PropertySetter<V> : WritableProperty.Setter<V>, ((V) -> Unit)
}
