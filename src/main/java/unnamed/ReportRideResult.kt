package unnamed

/**
 * Result of reporting an issue with a ride: the server's answer, or the error message to show
 * (never null, possibly empty).
 */
sealed class ReportRideResult {
    data class Success(val response: SafetyResponse) : ReportRideResult()

    data class Error(val errorMessage: String) : ReportRideResult()
}
