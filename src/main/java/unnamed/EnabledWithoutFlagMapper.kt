/*
 * Yields true only when the first flag is true and the second is false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object EnabledWithoutFlagMapper : Function<Pair<Boolean, Boolean>, Boolean> {
    override fun apply(t: Pair<Boolean, Boolean>): Boolean {
        val (isEnabledFlag, verticalClassEnabled) = t
        return isEnabledFlag && !verticalClassEnabled
    }
}
