/*
 * Immutable map from string keys to values, each with an optional memory cache key, used as image
 * load parameters. An instance is changed only by copying it into a Builder, setting entries and
 * building a new instance. Both directions copy the map, so a built object never shares its
 * storage with a builder.
 */
package unnamed

/**
 * An immutable set of image parameters for loading images.
 */
class ImageParameters private constructor(
    private val entries: Map<String, Entry>,
) : Iterable<Pair<String, ImageParameters.Entry>> {

    constructor() : this(emptyMap())

    /**
     * Return the memory cache keys for each of the keyed parameters.
     */
    fun toMemoryCacheKeys(): Map<String, String> {
        if (isEmpty()) return emptyMap()
        // Entries whose memoryCacheKey is null are left out, so {a: key k, b: no key} yields
        // {a=k}.
        return entries.mapNotNull { (key, entry) ->
            entry.memoryCacheKey?.let { key to it }
        }.toMap()
    }

    fun toBuilder(): Builder = Builder(this)

    /**
     * The cast is unchecked: a wrong T fails only where the caller uses the result, and a missing
     * key gives null.
     */
    operator fun <T> get(key: String): T? {
        @Suppress("UNCHECKED_CAST")
        return entries[key]?.value as T
    }

    override fun iterator(): Iterator<Pair<String, Entry>> {
        // Iterates a snapshot list of pairs, so the iterator cannot remove entries.
        return entries.toList().iterator()
    }

    fun isEmpty(): Boolean = entries.isEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ImageParameters &&
            entries == other.entries
    }

    override fun hashCode() = entries.hashCode()

    override fun toString() = "Parameters(entries=$entries)"

    /**
     * [Entry] stores the parameter's value and its cache key with the parameters.
     */
    class Entry internal constructor(
        val value: Any?,
        val memoryCacheKey: String?,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Entry &&
                value == other.value &&
                memoryCacheKey == other.memoryCacheKey
        }

        override fun hashCode(): Int {
            // Combines both fields with the usual 31 multiplier, treating null as 0, in line with
            // equals.
            var result = value?.hashCode() ?: 0
            result = 31 * result + (memoryCacheKey?.hashCode() ?: 0)
            return result
        }

        override fun toString() = "Entry(value=$value, memoryCacheKey=$memoryCacheKey)"
    }

    class Builder {
        val entries: MutableMap<String, Entry>

        constructor() {
            entries = mutableMapOf()
        }

        internal constructor(parameters: ImageParameters) {
            entries = parameters.entries.toMutableMap()
        }

        fun set(
            key: String,
            value: Any?,
            memoryCacheKey: String?,
        ): Builder = apply {
            // Setting an existing key replaces its entry.
            entries[key] = Entry(value, memoryCacheKey)
        }

        fun build(): ImageParameters {
            return ImageParameters(entries.toMap())
        }
    }

    companion object {
        /** A [ImageParameters] instance with no entries. */
        @JvmField val EMPTY = ImageParameters()
    }
}
