package unnamed

import com.veldevia.network.responseexception.ResponseException

/**
 * The server's estimate of when a driver will be assigned, or the error that stopped it.
 */
sealed class EstimateResult {
    data class Success(val data: AssignmentTimeEstimate) : EstimateResult()

    data class Error(val exception: ResponseException) : EstimateResult()
}
