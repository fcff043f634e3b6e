package unnamed

/** Asks the ride drawer to start over (reset) for the ride and ride state now known. */
object StartDrawerEvent
