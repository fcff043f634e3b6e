package unnamed

/**
 * One choice of pickup offset after a flight lands: [offset] minutes after landing, with the text
 * shown for it ([title], e.g. "30 minutes after landing"). The other names are the ones the flight
 * screens read the same two values by.
 */
data class FlightOffset(
    val offset: Int,
    val title: String,
) {
    val offsetInMinutes: Int get() = offset
    val minutes: Int get() = offset
    val displayText: String get() = title

    fun value(): Int = offset
}
