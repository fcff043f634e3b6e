/*
 * Treats two LoadingData values as the same exactly when st1.isSameAs(st2) returns true.
 */
package unnamed

import io.reactivex.rxjava3.functions.BiPredicate as OwnBiPredicate

object CheckedStateComparator : OwnBiPredicate<LoadingData, LoadingData> {
    override fun test(st1: LoadingData, st2: LoadingData): Boolean = st1.isSameAs(st2)
}
