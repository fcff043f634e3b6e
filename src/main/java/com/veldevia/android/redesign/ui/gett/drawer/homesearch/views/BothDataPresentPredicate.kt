/*
 * Filters triples of home search state and two address values, letting a triple through only when
 * both addresses are the loaded Data variant.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate

object BothDataPresentPredicate : Predicate<Triple<GettStates.HomeSearchState, GettAddressData,
        GettAddressData>> {
    override fun test(states: Triple<GettStates.HomeSearchState, GettAddressData, GettAddressData>):
            Boolean {
        // The state in the first slot is never read; only the two address slots decide.
        val dropoffData = states.second
        val pickupData = states.third
        return dropoffData is GettAddressData.Data && pickupData is GettAddressData.Data
    }
}
