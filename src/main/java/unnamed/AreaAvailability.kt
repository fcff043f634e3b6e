package unnamed

import com.veldevia.android.legacy.model.CarClass

/**
 * What the aggregated answer offers in the pickup's area, read from its class lists (the answer has
 * no availability block of its own). The confirmation drawer picks its error mode from it.
 */
class AreaAvailability(private val response: AggregatedResponse) {

    /** The area offers at least one class of the current flow. */
    fun isAreaSupported(): Boolean = response.hasAnyClasses()

    /** In the PWG flow: the area offers no class of that flow. */
    fun isPwgUnavailable(): Boolean = response.hasNoClasses()

    /** A business class is chosen, but the area offers no business class. */
    fun isBusinessRideUnavailable(carClass: CarClass): Boolean =
        carClass.isBusiness() && response.getPwgCarClasses().isEmpty()

    /** A private class is chosen, but the area offers no private class. */
    fun isPrivateRideUnavailable(carClass: CarClass): Boolean =
        !carClass.isBusiness() && response.getRegularCarClasses().isEmpty()
}

/** The area availability of this aggregated answer. */
val ResponseState.Data.areaAvailability: AreaAvailability
    get() = AreaAvailability(aggregatedResponse)
