/*
 * Identity mapping for Boolean streams: each value is emitted unchanged.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object BooleanPassThrough : Function<Boolean, Boolean> {
    override fun apply(passed: Boolean): Boolean = passed
}
