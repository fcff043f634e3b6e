/*
 * Plain holder for a Connect RPC result: status, headers, message, trailers and an optional
 * ConnectException.
 */
package unnamed

import com.connectrpc.ConnectException

class ConnectResponse(
    val status: Int?,
    val headers: Map<String, List<String>>,
    val message: WF,
    val trailers: Map<String, List<String>>,
    val cause: ConnectException?,
)
