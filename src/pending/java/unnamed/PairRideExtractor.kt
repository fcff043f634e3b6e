package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings

object PairRideExtractor : ItemMapper<Pair<Ride?, UserSettings?>, Ride?> {
    fun extractPairRide(it: Pair<Ride?, UserSettings?>): Ride? {
        // Returns the ride, possibly null, and drops the settings.
        return it.first
    }

    override fun apply(t: Pair<Ride?, UserSettings?>): Ride? = extractPairRide(t)
}
