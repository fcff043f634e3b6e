package unnamed

import com.veldevia.android.redesign.network.grpc.poc.FailureType
import com.veldevia.android.redesign.network.grpc.poc.NetworkProtocol

/**
 * The outcome of one network call: how long it took, whether it succeeded, over which protocol,
 * and for a failure its kind, message, status code and underlying cause.
 */
data class NetworkCallResult(
    val latencyInSec: Double,
    val success: Boolean,
    val type: NetworkProtocol,
    val failureType: FailureType? = null,
    val message: String? = null,
    val statusCode: String? = null,
    val cause: String? = null,
)
