package unnamed

/**
 * ResendTimerState carries the resend timer; an ErrorState's message may be null.
 */
sealed class VerificationState {
    data class ResendTimerState(val resendTimer: Int) : VerificationState()

    data class ErrorState(val message: String? = null) : VerificationState()
}
