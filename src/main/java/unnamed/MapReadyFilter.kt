package unnamed

import io.reactivex.rxjava3.functions.Predicate as rp2

object MapReadyFilter : rp2<Boolean> {
    /**
     * Passes only true; false values stop here.
     */
    override fun test(isMapReady: Boolean): Boolean = isMapReady
}
