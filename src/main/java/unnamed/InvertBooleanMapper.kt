/*
 * Maps each Boolean to its negation, so true becomes false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object InvertBooleanMapper : Function<Boolean, Boolean> {
    override fun apply(t: Boolean) = negate(t)

    fun negate(it: Boolean) =
        !it
}
