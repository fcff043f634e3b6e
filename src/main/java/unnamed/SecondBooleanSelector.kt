/*
 * Drops the Unit half of a pair and returns the boolean, e.g. (Unit, true) gives true.
 */
package unnamed

import kotlin.Pair
import kotlin.Unit
import io.reactivex.rxjava3.functions.Function

class SecondBooleanSelector<T, R> : Function<Pair<Unit, Boolean>, Boolean> {

    override fun apply(it: Pair<Unit, Boolean>): Boolean {
        return it.second
    }

    companion object {
        val INSTANCE = SecondBooleanSelector<Any, Any>()
    }
}
