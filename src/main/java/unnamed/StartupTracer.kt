package unnamed

import android.os.SystemClock

/**
 * Marks when the splash flow starts, so the time the start takes can be read afterwards.
 */
object StartupTracer {

    /** Elapsed realtime of the last [start], 0 before the first one. */
    @Volatile
    var startedAtMillis: Long = 0L
        private set

    fun start() {
        startedAtMillis = SystemClock.elapsedRealtime()
        Logger.debug("startup trace started at $startedAtMillis")
    }
}
