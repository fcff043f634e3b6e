package unnamed

/**
 * Where a screen was opened from ("deeplink", ...), handed to the destination for its analytics.
 */
data class ScreenSource(val source: String)
