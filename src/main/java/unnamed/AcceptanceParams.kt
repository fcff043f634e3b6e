package unnamed

/** The terms-acceptance screen's arguments: the user's country, where it was opened from, the terms' version. */
data class AcceptanceParams(val country: String?, val source: String, val version: Int)
