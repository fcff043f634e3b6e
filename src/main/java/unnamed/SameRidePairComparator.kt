/*
 * Treats two (ride, settings) pairs as the same when their rides share an id; settings and other
 * ride fields are ignored, so a changed status alone still counts as the same.
 */
package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.BiPredicate

object SameRidePairComparator :
    BiPredicate<Pair<Ride, UserSettings>, Pair<Ride, UserSettings>> {
    override fun test(t: Pair<Ride, UserSettings>, u: Pair<Ride, UserSettings>) = sameRide(t, u)

    fun sameRide(pair: Pair<Ride, UserSettings>, otherPair: Pair<Ride, UserSettings>) =
        pair.first.id == otherPair.first.id
}
