/*
 * Takes a ride-and-flag pair and emits only the ride for an RxJava map step. FlagExtractor takes
 * the other half of the same pair type.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.Ride

object RideExtractor : ItemMapper<Pair<Ride, Boolean>, Ride> {
    fun extractRide(pair: Pair<Ride, Boolean>): Ride {
        val (ride) = pair
        return ride
    }

    override fun apply(t: Pair<Ride, Boolean>): Ride = extractRide(t)
}
