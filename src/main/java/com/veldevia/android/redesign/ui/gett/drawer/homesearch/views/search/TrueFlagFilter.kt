/*
 * Passes a Quadruple only when its leading Boolean is true, so tuples built by QuadrupleMapper
 * with a false flag stop here.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.GeocodeData as DestinationItem
import unnamed.HomeSearchState
import unnamed.GeocodeData as PickupItem
import io.reactivex.rxjava3.functions.Predicate

internal object TrueFlagFilter :
    Predicate<Quadruple<Boolean, PickupItem, DestinationItem, HomeSearchState>> {
    override fun test(t: Quadruple<Boolean, PickupItem, DestinationItem, HomeSearchState>): Boolean {
        // The pickup, destination and state members are not inspected.
        return t.first
    }
}
