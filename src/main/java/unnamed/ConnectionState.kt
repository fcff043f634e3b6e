package unnamed

/**
 * Whether the order's last pricing (aggregated) request failed for want of a network connection.
 * The confirmation errors drawer words its network error by it.
 */
enum class ConnectionState {
    CONNECTED,
    NETWORK_ERROR;

    fun isNetworkError(): Boolean = this == NETWORK_ERROR

    companion object {
        fun of(response: ResponseState): ConnectionState =
            if (response.hasConnectivityError()) NETWORK_ERROR else CONNECTED
    }
}
