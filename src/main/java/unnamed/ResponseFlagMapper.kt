/*
 * Pairs each ride state with the Boolean fixed at construction, for an RxJava map step.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

/**
 * flag is set once per instance and is the same for every item it maps.
 */
class ResponseFlagMapper(private val flag: Boolean) : ItemMapper<ActiveRideState, Pair<ActiveRideState, Boolean>> {
    fun pairWithFlag(response: ActiveRideState): Pair<ActiveRideState, Boolean> {
        return Pair(response, flag)
    }

    override fun apply(t: ActiveRideState): Pair<ActiveRideState, Boolean> = pairWithFlag(t)
}
