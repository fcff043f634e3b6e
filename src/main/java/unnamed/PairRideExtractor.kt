package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings

object PairRideExtractor : ItemMapper<Pair<Ride?, UserSettings?>, Ride> {
    fun extractPairRide(it: Pair<Ride?, UserSettings?>): Ride? {
        // Returns the ride, possibly null, and drops the settings.
        return it.first
    }

    /** A map step cannot pass a null on (the stream fails with a NullPointerException, as RxJava does). */
    override fun apply(t: Pair<Ride?, UserSettings?>): Ride =
        extractPairRide(t) ?: throw NullPointerException("The mapper function returned a null value.")
}
