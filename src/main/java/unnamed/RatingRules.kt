package unnamed

/**
 * When the rider may rate the driver: once on board, and after the ride has completed.
 */
class RatingRules private constructor() {

    fun isRatingAllowed(status: RideStateManager.RideStatus): Boolean =
        status is RideStateManager.RideStatus.InTaxiStatus ||
            status is RideStateManager.RideStatus.RideCompletedStatus

    companion object {
        private val instance = RatingRules()

        @JvmStatic
        fun getInstance(): RatingRules = instance
    }
}
