package unnamed

/** An event that carries the time (ms) it happened at (TimestampExtractor reads it). */
interface TimedEvent {
    fun timestamp(): Long
}
