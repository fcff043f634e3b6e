package unnamed

/** Ride drawer event: the ride went back to pending (searching for a driver); the drawer restarts its pending views. */
object PendingEvent
