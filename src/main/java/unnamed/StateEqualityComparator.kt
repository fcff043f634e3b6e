/*
 * Treats two LoadingData values as the same exactly when old.isSameAs(new) returns true.
 */
package unnamed

import io.reactivex.rxjava3.functions.BiPredicate as OwnBiPredicate

object StateEqualityComparator : OwnBiPredicate<LoadingData, LoadingData> {
    override fun test(old: LoadingData, new: LoadingData): Boolean = old.isSameAs(new)
}
