package unnamed

/**
 * Outcome of the server's preauthorization of a Google Pay token for an order request: success,
 * or an error with the server's message (null when it gave none).
 */
sealed class PreauthResult {
    object Success : PreauthResult()
    data class Error(val message: String?) : PreauthResult()
}
