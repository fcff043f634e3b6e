package unnamed

/**
 * A title line over a View-hosted location list: the plain [text] and its styled form [condition]
 * (the one that is drawn).
 */
data class LocationTitle(
    val text: String,
    val condition: CharSequence,
)
