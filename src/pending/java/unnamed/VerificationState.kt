package unnamed

/**
 * Data carries the resend timer; an Error's message may be null.
 */
sealed class VerificationState {
    data class Data(val resendTimer: Int) : VerificationState()

    data class Error(val message: String? = null) : VerificationState()
}
