package unnamed

/**
 * The templates a flight pick-up offset is described with (the flight texts' flight_offset_*):
 * under an hour, whole hours, and hours with minutes.
 */
class FlightInfo(
    private val mediaUnderHour: String,
    private val mediaRoundHour: String,
    private val mediaHourAndMinutes: String,
) {
    fun mediaUnderHour(): String = mediaUnderHour

    fun mediaRoundHour(): String = mediaRoundHour

    fun mediaHourAndMinutes(): String = mediaHourAndMinutes
}
