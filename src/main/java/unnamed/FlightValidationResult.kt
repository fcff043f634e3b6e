package unnamed

/**
 * The answer to a flight-number check (OrderRepository.callValidateFlight): the flight's details,
 * or the failure with the message to show (the server's message when it sent one).
 */
sealed class FlightValidationResult {

    data class Data(val flightDetails: FlightValidationResponse) : FlightValidationResult()

    data class Error(val throwable: Throwable, val errorMessage: String) : FlightValidationResult()
}
