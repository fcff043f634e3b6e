/*
 * Takes a ride-and-flag pair and emits only the Boolean flag for an RxJava map step.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.Ride

object FlagExtractor : ItemMapper<Pair<Ride, Boolean>, Boolean> {
    fun extractFlag(pair: Pair<Ride, Boolean>): Boolean {
        return pair.second
    }

    override fun apply(t: Pair<Ride, Boolean>): Boolean = extractFlag(t)
}
