package unnamed

/**
 * Answer of RiderApi.resendDocuments (ride summary sent again). A server rejection arrives as the
 * same type, parsed from the error body (RideOrderRepository.ResendSummaryErrorMapper).
 */
class ResendDocumentsResponse : ApiError() {

    /**
     * Only a 2xx answer counts as sent; a rejection parsed from an error body keeps httpCode 0.
     */
    fun isSent(): Boolean = httpCode in 200..299

    fun errorMessage(): String? = errorMessage ?: serverMessage
}
