/*
 * Caches one serializer per Java class, computing it on first request with the supplied function
 * and keeping it in a concurrent map.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

internal class TypeCache<T>(
    private val compute: (KClass<*>) -> Serializer<T>,
) : TypeCacheContract<T> {
    private val cache: ConcurrentHashMap<Class<*>, SerializerHolder<T>> = ConcurrentHashMap()

    override fun getOrCompute(key: KClass<Any>): Serializer<T>? {
        val requestedClass = key.java
        var holder = cache[requestedClass]
        if (holder == null) {
            val created = SerializerHolder(compute(key))
            // Two threads may both compute a serializer, but putIfAbsent keeps the first stored
            // holder, so every caller gets the same one.
            holder = cache.putIfAbsent(requestedClass, created) ?: created
        }
        return holder.serializer
    }
}
