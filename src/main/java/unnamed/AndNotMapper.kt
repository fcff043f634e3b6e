/*
 * Returns true only when the pair's first flag is set and its second is not.
 */
package unnamed

import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object AndNotMapper : Function<Pair<Boolean, Boolean>, Boolean> {
    override fun apply(pair: Pair<Boolean, Boolean>): Boolean {
        return pair.first && !pair.second
    }
}
