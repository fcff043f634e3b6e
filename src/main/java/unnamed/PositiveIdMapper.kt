/*
 * True only for values above zero; 0 and negatives give false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object PositiveIdMapper : Function<Long, Boolean> {
    override fun apply(it: Long): Boolean = it > 0L
}
