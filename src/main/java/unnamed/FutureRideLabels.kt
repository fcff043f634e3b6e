package unnamed

/**
 * The future ride's flight texts (session label keys "rider_3_0.default.future_ride.*", in FutureRideLabelsParser's order):
 * the flight-tracking message and field, the terminal, meet and greet's field and text, the arrival time, the flight
 * statuses and the offset texts.
 */
data class FutureRideLabels(
    val flightTrackingMsg: String,
    val liveFlightTrackingField: String,
    val terminal: String,
    val meetAndGreetFieldName: String,
    val meetAndGreetText: String,
    val flightArrivalTime: String,
    val flightStatusCancelled: String,
    val flightStatusLanded: String,
    val flightStatusOnTime: String,
    val flightStatusAheadOfTime: String,
    val flightStatusDelayed: String,
    val flightOffsetUnderHour: String,
    val flightOffsetRoundHour: String,
    val flightOffsetHourAndMinutes: String,
)
