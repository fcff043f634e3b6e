package unnamed

import kotlin.time.Instant
import kotlin.time.systemClockNow

interface Clock {
    fun now(): Instant

    /**
     * Default implementation that reads the system clock on every call.
     */
    object SystemClock : Clock {
        override fun now(): Instant = systemClockNow()
    }
}
