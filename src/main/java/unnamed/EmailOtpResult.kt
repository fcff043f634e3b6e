package unnamed

/**
 * Answer of RiderApi.requestMfaChallenge (the e-mail OTP is sent). A failed request is kept as an
 * EmailOtpResult holding the throwable.
 */
class EmailOtpResult : ApiError() {

    fun setError(error: Throwable) {
        throwable = error
    }
}
