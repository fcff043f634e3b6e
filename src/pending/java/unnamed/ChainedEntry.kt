package unnamed

internal class ChainedEntry<K>(val key: KClassRef<K>, val value: K, val next: PersistentContext) :
        PersistentContext() {
        override operator fun <T> get(key: KClassRef<T & Any>): T? {
            return if (key == this.key) {
                // We ensured that the key matches in the branch condition, so we can cast the value
                key.java.cast(value)
            } else {
                next[key]
            }
        }

        override fun <T> with(key: KClassRef<T & Any>, value: T?): PersistentContext {
            // Make a copy of the chain without the entry that would be overwritten
            val newNext =
                when (key) {
                    // The same key is dropped here, because the new entry replaces it.
                    this.key -> next
                    else -> {
                        // A null value removes the key from the rest of the chain; an unchanged
                        // chain keeps this entry.
                        val newChainWithoutKey = next.with<T>(key, null)
                        // this entry can be reused if the rest of the chain did not change
                        if (newChainWithoutKey === next) this
                        else ChainedEntry(this.key, this.value, newChainWithoutKey)
                    }
                }
            return when (value) {
                // A null value leaves the key absent.
                null -> newNext
                else -> ChainedEntry(key, value, newNext)
            }
        }

        override fun toString(): String {
            // walk from this entry down the chain, then list the entries innermost first
            return generateSequence(this) {
                // The walk stops at the first node that is not a ChainedEntry.
                it.next as? ChainedEntry<*>
            }.toList().reversed().joinToString(prefix = "{", postfix = "}") { "${it.key}=${it.value}" }
        }
    }
