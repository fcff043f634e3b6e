/*
 * Returns true only when both flags of the pair are true.
 */
package unnamed

import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object BothTrueMapper : Function<Pair<Boolean, Boolean>, Boolean> {
    override fun apply(pair: Pair<Boolean, Boolean>): Boolean {
        return pair.first && pair.second
    }
}
