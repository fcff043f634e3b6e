package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * Counts and picks the future (scheduled) orders among a user's rides, for the home map's
 * future-order indicator.
 */
object FutureOrdersHelper {

    fun getNumberOfFutureOrders(rides: List<Ride?>): Int = rides.count { it?.isOrderedAsFutureOrder == true }

    /**
     * The future ride with the earliest scheduled time (as UserSettings.getNearestFutureRide);
     * rides without a scheduled time are skipped, and on a tie the ride met first stays. Null
     * when there is none.
     */
    fun getFirstFutureOrder(rides: List<Ride?>): Ride? =
        rides.filterNotNull()
            .filter { it.isOrderedAsFutureOrder && it.scheduleAtDate != null }
            .minByOrNull { it.scheduleAtDate.time }
}
