package unnamed

import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2

/**
 * Everything one aggregated (classes and prices) request is made from: the order it asks about,
 * the request body sent to the server, and the service bar flow it was started from.
 */
data class AggregatedRequestParams(
    val order: AggregatedRequestContext,
    val aggregatedRequest: AggregatedRequest,
    val serviceBarItem: ServiceBarItem2,
) {
    val requestContext: AggregatedRequestContext
        get() = order

    val serviceFlowType: ServiceBarItem2
        get() = serviceBarItem
}
