/*
 * Reports two LoadingData values as equal exactly when st1.isSameAs(st2) is true.
 */
package unnamed

import io.reactivex.rxjava3.functions.BiPredicate as OwnBiPredicate

object NonNullStateComparator : OwnBiPredicate<LoadingData, LoadingData> {
    override fun test(st1: LoadingData, st2: LoadingData) : Boolean {
        return st1.isSameAs(st2)
    }
}
