package unnamed

import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlinx.coroutines.internal.createConstructor

// Caches the exception constructor function per exception class in a weak map
object ThrowableConstructorCache : ExceptionMapper() {
    /**
     * The read and write locks are one ReentrantReadWriteLock, so the thread-hold counts used
     * below describe both.
     */
    private val cacheLock = ReentrantReadWriteLock()
    private val constructorCache = WeakHashMap<Class<out Throwable>, (Throwable) -> Throwable>()

    override fun mapperFor(key: Class<out Throwable>): (Throwable) -> Throwable {
        var constructor = cacheLock.read { constructorCache[key] }
        if (constructor != null) return constructor

        // Read locks held by this thread are released before taking the write lock and re-acquired afterwards
        val lock = cacheLock.readLock()
        // A read lock can't be upgraded, so taking the write lock while holding reads would
        // deadlock; under a write hold, reads don't block and are kept.
        val rlCount = if (cacheLock.writeHoldCount == 0) cacheLock.readHoldCount else 0
        for (i in 0 until rlCount) lock.unlock()

        val writeLock = cacheLock.writeLock()
        writeLock.lock()
        try {
            // Check again, because another thread may have filled the entry while this thread held
            // no lock.
            constructor = constructorCache[key]
            if (constructor != null) return constructor

            constructor = createConstructor(key)

            constructorCache[key] = constructor

            return constructor
        } finally {
            // Read holds are restored before the write unlock, so no other writer gets in between.
            for (i in 0 until rlCount) lock.lock()
            writeLock.unlock()
        }
    }
}
