package unnamed

/**
 * Where a use case's failure goes when its caller has nothing to show for it: the failure is
 * logged with the server's message.
 */
class ErrorHandler {

    fun onError(message: String?) {
        Logger.warn("use case failed: ${message ?: "no message"}")
    }
}
