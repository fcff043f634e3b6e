package unnamed

/**
 * A request to resend the join-account e-mail: the address it goes to and the seconds the
 * resend timer starts from.
 */
data class JoinRequest(
    val email: String,
    val resendTimer: Int,
)
