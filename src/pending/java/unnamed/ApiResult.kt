package unnamed

/**
 * Either a parsed response or an error whose message may be null.
 */
sealed class ApiResult {
    data class Data(val response: ApiResponse) : ApiResult()
    data class Error(val message: String? = null) : ApiResult()
}
