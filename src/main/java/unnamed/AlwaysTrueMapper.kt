package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

/**
 * Ignores the Long value; every input, including zero, maps to true.
 */
object AlwaysTrueMapper : QV0<Long, Boolean> {
    override fun apply(it: Long): Boolean = true
}
