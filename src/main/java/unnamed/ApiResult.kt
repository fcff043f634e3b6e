package unnamed

/**
 * Either a parsed loyalty response or an error whose message may be null.
 */
sealed class ApiResult {
    data class Success(val response: ApiResponse2) : ApiResult()
    data class Failure(val message: String? = null) : ApiResult()
}
