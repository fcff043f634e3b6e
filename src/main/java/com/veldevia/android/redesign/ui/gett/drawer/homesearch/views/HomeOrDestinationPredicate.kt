/*
 * Passes a search context paired with a home-search sub-state when the sub-state is the home
 * screen or the context's focus is Destination.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.PairFirstValue
import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate for home screen or destination focus check.
 */
object HomeOrDestinationPredicate : Predicate<Pair<PairFirstValue, GettStates.HomeSearchSubStates>> {
    override fun test(data: Pair<PairFirstValue, GettStates.HomeSearchSubStates>): Boolean {
        val (searchDataHolder, homeSearchSubStates) = data
        // It is the exact opposite of PickupFocusPredicate only while the focus is Pickup or
        // Destination.
        return (homeSearchSubStates.isHomeScreen() || searchDataHolder.focus is SearchScreenFocus.Destination)
    }
}
