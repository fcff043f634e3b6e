package unnamed

class DefaultingMap<K, V>(
    override val map: MutableMap<K, V>,
    private val default: K.() -> V,
): MutableMapWithFallback<K, V>, MutableMap<K, V> by map {
    /**
     * Delegates to map, so the wrapper equals a plain map with the same entries.
     */
    override fun equals(other: Any?): Boolean = map.equals(other)

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = map.toString()

    // Falls back to the default only for absent keys, not for keys mapped to null.
    override fun getOrDefaultValue(key: K): V = map[key] ?: if (!map.containsKey(key)) {
        // The default is computed on every call and is never stored in map.
        key.default()
    } else {
        null
    } as V
}
