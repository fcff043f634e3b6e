/*
 * Builds the request body for a ride order; each field's JSON key comes from its @SerializedName.
 * Two factories fill it. fromDirections reads one DirectionsData bundle and leaves class, category
 * and payment type unset. fromGeocodes takes the pieces separately and also sets class, category
 * and a resolved payment type. Both build the stops through BaseStopAddress.buildStopAddresses and
 * read the phone from the ApplicationSettings singleton. Both send company and employee ids only
 * in the business flow, and both convert the schedule with formatScheduleTime.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.stops.BaseStopAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.time.Instant

/**
 * Only employeeUuid and paymentType can be read from outside, and paymentType can still be
 * reassigned after the factories return.
 */
@StabilityInferred(parameters = 0)
data class AggregatedRequest(
    @SerializedName("stops") private val stops: List<BaseStopAddress>,
    @SerializedName("phone") private val phone: String,
    @SerializedName("country_code") private val countryCode: String,
    @SerializedName("scheduled_at") private val scheduledAt: String? = null,
    @SerializedName("class_uuid") private val classUuid: String? = null,
    @SerializedName("category") private val category: String? = null,
    @SerializedName("subcategory") private val subcategory: String? = null,
    @SerializedName("company_uuid") private val companyUuid: String? = null,
    @SerializedName("employee_uuid") val employeeUuid: String? = null,
    @SerializedName("route_uuid") private val routeUuid: String? = null,
    @Expose @SerializedName("payment_type") var paymentType: String? = null,
    @SerializedName("source") private val source: String = "mobile",
) {
    /**
     * Can be true only when a factory ran in the business flow and the user's primary company had
     * a non-blank uuid.
     */
    val hasCompanyUuid: Boolean get() = companyUuid != null

    companion object {

        fun fromDirections(
            directionsData: DirectionsData,
        ): AggregatedRequest {
            val stops = BaseStopAddress.buildStopAddresses(
                pickup = directionsData.pickup,
                destination = directionsData.destination,
                stopPoints = directionsData.stops,
                user = directionsData.user,
            )

            // The request field is not nullable; a route without a known country sends it empty.
            val countryCode = directionsData.countryCode.orEmpty()
            // The phone comes from global settings rather than from the inputs, so it is whatever
            // is stored when the request is built.
            val phone = ApplicationSettings.getInstance().userPhone
            val isCorporate = directionsData.isBusinessFlow
            // A blank uuid becomes null, so the request carries no company instead of an empty id.
            val companyUuid = if (isCorporate) {
                directionsData.user.primaryCompany
                    ?.uuid?.takeIf { it.isNotBlank() }
            } else null
            val employeeUuid = if (isCorporate) {
                directionsData.user.primaryCompany
                    ?.employeeUuid?.takeIf { it.isNotBlank() }
            } else null
            // A schedule of 0 becomes null, which is how an immediate ride is sent.
            val scheduledAt = formatScheduleTime(directionsData.scheduleAt)

            return AggregatedRequest(
                stops = stops,
                phone = phone,
                countryCode = countryCode,
                scheduledAt = scheduledAt,
                companyUuid = companyUuid,
                employeeUuid = employeeUuid,
            )
        }

        @Suppress("LongParameterList")
        fun fromGeocodes(
            pickup: Geocode,
            destinationGeocode: Geocode?,
            stops: List<GettAddress>,
            countryCode: String,
            userSettings: UserSettings,
            userPaymentMethodData: UserPaymentMethodData,
            category: String,
            scheduleAt: Long,
            classUuid: String?,
            isBusinessFlow: Boolean,
            paymentType: String?,
        ): AggregatedRequest {
            // A non-null paymentType from the caller is used as is. Otherwise the mapper gets 4
            // when hasMatchingCards(false) is true and 1 when it is false.
            val resolvedPaymentType = paymentType
                ?: if (userPaymentMethodData.hasMatchingCards(false)) {
                    PaymentTypeMapper.map(4)
                } else {
                    PaymentTypeMapper.map(1)
                }

            // A destination geocode without coordinates is treated the same as no destination.
            val hasDestination = destinationGeocode != null
                && destinationGeocode.hasCoordinates()

            // Only the geocode of each address is passed on; its other data is dropped here.
            val stopGeocodes = stops.map { it.geocode }

            val mappedStops = BaseStopAddress.buildStopAddresses(
                pickup = pickup,
                destination = if (hasDestination) destinationGeocode else null,
                stopPoints = stopGeocodes,
                user = userSettings.user,
            )

            val phone = ApplicationSettings.getInstance().userPhone

            return AggregatedRequest(
                stops = mappedStops,
                phone = phone,
                countryCode = countryCode,
                scheduledAt = formatScheduleTime(scheduleAt),
                classUuid = classUuid,
                category = category,
                companyUuid = if (isBusinessFlow) {
                    userSettings.user.primaryCompany
                        ?.uuid?.takeIf { it.isNotBlank() }
                } else null,
                employeeUuid = if (isBusinessFlow) {
                    userSettings.user.primaryCompany
                        ?.employeeUuid?.takeIf { it.isNotBlank() }
                } else null,
                paymentType = resolvedPaymentType,
            )
        }

        /**
         * Zero means unscheduled and gives null. Any other value is read as epoch milliseconds and
         * rendered by Instant.toString as an ISO-8601 UTC instant ending in Z.
         */
        fun formatScheduleTime(scheduleAt: Long): String? {
            return if (scheduleAt != 0L) {
                Instant.ofEpochMilli(scheduleAt).toString()
            } else {
                null
            }
        }
    }
}
