package unnamed

/**
 * What a booking-tools page opens with: the session URL (with the one-time token fragment when
 * skip-login is on) and the app bar title.
 */
data class BookingToolsScreenParams(
    val url: String,
    val title: String,
)
