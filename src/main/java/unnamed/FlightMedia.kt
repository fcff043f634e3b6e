package unnamed

/** The flight texts of the user settings, under the name the ride details and flight helpers use. */
typealias FlightMedia = FutureFlightMedia
