package unnamed

/**
 * The result of loading the user's ride history: the history the server sent, or the message of
 * the error the request ended with.
 */
sealed class OrderHistoryState {
    data class OrderHistoryUpdate(val response: RideHistory) : OrderHistoryState()

    data class Error(val message: String?) : OrderHistoryState()
}
