package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.User

/**
 * The order one aggregated (classes and prices) request asks about, kept next to the request body
 * (AggregatedRequestParams.order / requestContext): the pickup (its location also goes to the
 * mandatory-pickup call), the optional destination and the stops the selected class allows, the
 * user and session country, the category and payment method, the scheduled time, and whether the
 * request belongs to the pay-with-Gett flow (copied onto AggregatedResponse.pwgFlow).
 */
data class AggregatedRequestContext(
    val pickup: Geocode,
    val destination: Geocode?,
    val stops: List<Geocode>,
    val user: User,
    val countryCode: String,
    val categoryId: Int,
    val paymentMethodId: String?,
    val scheduleAt: Long,
    val pwgFlow: Boolean,
)
