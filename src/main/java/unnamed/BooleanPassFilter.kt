/*
 * Rx predicate that lets a boolean through only when the value itself is true.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class BooleanPassFilter<T> : RxPredicate<Boolean> {

    override fun test(passed: Boolean): Boolean {
        return passed
    }

    companion object {
        val INSTANCE = BooleanPassFilter<Any>()
    }
}
