package unnamed

/** Asks the ride drawer to hide (the ride left the drawer's states). */
object HideDrawerEvent
