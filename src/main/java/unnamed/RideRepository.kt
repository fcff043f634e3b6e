package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * Keeps the ride that the ride screens share: the ride info screen falls back on it when it is opened without
 * a ride of its own. One instance serves the process (getInstance); the Koin module makes its own.
 */
class RideRepository {

    private var currentRide: Ride? = null
    private var mode: Int? = null

    fun getCurrentRide(): Ride? = currentRide

    fun setRide(ride: Ride?) {
        currentRide = ride
    }

    /** The order flow's mode the ride was left in. */
    fun setMode(mode: Int?) {
        this.mode = mode
    }

    fun clear() {
        currentRide = null
        mode = null
    }

    companion object {
        private val instance = RideRepository()

        @JvmStatic
        fun getInstance(): RideRepository = instance
    }
}
