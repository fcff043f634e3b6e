package unnamed

/** Ride drawer event: the ride's status changed and the drawer refreshes its views. */
object RefreshEvent
