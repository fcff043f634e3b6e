/*
 * Flattens a Boolean flag paired with a pickup, destination and search-state triple into one
 * Quadruple. This is the shape that TrueFlagFilter tests.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.GeocodeData as DestinationItem
import unnamed.HomeSearchState
import unnamed.GeocodeData as PickupItem
import io.reactivex.rxjava3.functions.Function

internal object QuadrupleMapper :
    Function<Pair<Boolean, Triple<PickupItem, DestinationItem, HomeSearchState>>, Quadruple<Boolean, PickupItem, DestinationItem, HomeSearchState>> {

    override fun apply(t: Pair<Boolean, Triple<PickupItem, DestinationItem, HomeSearchState>>): Quadruple<Boolean, PickupItem, DestinationItem, HomeSearchState> {
        // The flag stays first because TrueFlagFilter reads only the first member.
        return Quadruple(
            t.first,
            t.second.first,
            t.second.second,
            t.second.third
        )
    }

}
