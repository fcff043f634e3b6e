/*
 * Combines three booleans into one that is true if any of them is true, e.g. (false, true, false)
 * gives true.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class AnyTrueReducer<T, R> : Function<Triple<Boolean, Boolean, Boolean>, Boolean> {

    override fun apply(triple: Triple<Boolean, Boolean, Boolean>): Boolean {
        val (first, second, third) = triple
        return first || second || third
    }

    companion object {
        val INSTANCE = AnyTrueReducer<Any, Any>()
    }
}
