/*
 * Wraps a read-only map and adds a per-key default function. Lookups, sizes and views all come
 * straight from the wrapped map, and only getValueOrDefault calls the function.
 */
package unnamed

class ReadOnlyDefaultMap<K, V>(override val map: Map<K, V>, private val default: (key: K) -> V) :
    MutableMapView<K, V> {

    override val entries: Set<Map.Entry<K, V>>
        get() = map.entries

    override val keys: Set<K>
        get() = map.keys

    override val size: Int
        get() = map.size

    override val values: Collection<V>
        get() = map.values

    override fun containsKey(key: K): Boolean = map.containsKey(key)

    override fun containsValue(value: V): Boolean = map.containsValue(value)

    override fun get(key: K): V? = map[key]

    override fun isEmpty(): Boolean = map.isEmpty()

    // Falls back to the default only for keys that are really absent, not for null values
    override fun getValueOrDefault(key: K): V {
        val source = map
        val value = source[key]
        if (value == null && !source.containsKey(key)) {
            return default(key)
        }
        // This point is reached only when the key is present, so a null here is a stored value and
        // is returned as it is.
        @Suppress("UNCHECKED_CAST")
        return value as V
    }

    /**
     * Equality, hash and text come from the wrapped map alone, so the default function never takes
     * part in them.
     */
    override fun equals(other: Any?): Boolean = map.equals(other)

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = map.toString()
}
