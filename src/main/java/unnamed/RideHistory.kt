/*
 * Holds past and active rides and merges both into one list sorted by RideHelper's comparator,
 * with active rides added first.
 */
package unnamed

import com.veldevia.android.legacy.model.Ride

class RideHistory(val pastRide: List<Ride>? = null, val activeRide: List<Ride>? = null) : ApiError() {

    fun getAllRides(): List<Ride> = ArrayList<Ride>().apply {
        this@RideHistory.activeRide?.let { addAll(it) }
        this@RideHistory.pastRide?.let { addAll(it) }
        sortWith(RideHelper.getComparator())
    }

}
