package unnamed

/**
 * One choice of the flight-tracking offset picker: how long after the flight lands the pickup is
 * set, shown by [label] (e.g. "30 min").
 */
data class FlightTrackingOffset(
    val label: String,
    val offsetMinutes: Int = 0,
)
