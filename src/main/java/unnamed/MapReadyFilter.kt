/*
 * Passes only true values, so false map-ready emissions are dropped.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object MapReadyFilter : RxPredicate<Boolean> {
    override fun test(isMapReady: Boolean): Boolean = isMapReady
}
