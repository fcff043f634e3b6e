/*
 * Maps a pair to true only when its first element is an ActiveRideState.BranchKind, ignoring the
 * Boolean.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as MapFunction
import kotlin.Pair

object BranchPairFilter : MapFunction<Pair<ActiveRideState, Boolean>, Boolean> {
    override fun apply(pair: Pair<ActiveRideState, Boolean>): Boolean {
        return pair.first is ActiveRideState.BranchKind
    }
}
