/*
 * Computes one value per Class on first request and caches it in a concurrent map until reset
 * clears it.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

private class ClassValueCache<out V : Any>(
    private val compute: (Class<*>) -> V
) : ClassKeyedRegistry<V>() {
    private val cache = ConcurrentHashMap<Class<*>, V>()

    override fun reset() {
        cache.clear()
    }

    /**
     * compute may run more than once for a key under contention, but getOrPut on a ConcurrentMap
     * returns the value that was stored first.
     */
    override fun getForClass(key: Class<*>): V =
        cache.getOrPut(key) { compute(key) }
}
