/*
 * Maps every Long input to true, ignoring its value.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object AlwaysTrueMapper : Function<Long, Boolean> {
    override fun apply(it: Long): Boolean = true
}
