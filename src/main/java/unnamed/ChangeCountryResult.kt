package unnamed

/** The answer to the change-country request: accepted, or the failure. */
sealed class ChangeCountryResult {

    data object Success : ChangeCountryResult()

    data class Failure(val error: Throwable) : ChangeCountryResult()
}
