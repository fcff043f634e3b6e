package unnamed

/** The fleet's pickup instructions of a ride, with the title shown above them. */
data class PickupInstructionsData(val title: String?, val instructions: String)
