/*
 * Passes a search context and sub-state pair only when the sub-state is not the home screen and
 * the focus is Pickup.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.PairFirstValue
import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate for pickup focus check.
 */
object PickupFocusPredicate : Predicate<Pair<PairFirstValue, GettStates.HomeSearchSubStates>> {
    override fun test(data: Pair<PairFirstValue, GettStates.HomeSearchSubStates>): Boolean {
        val (searchDataHolder, homeSearchSubStates) = data
        // The home screen check comes first: there the result is false even with Pickup focus.
        return (!homeSearchSubStates.isHomeScreen() && searchDataHolder.focus is SearchScreenFocus.Pickup)
    }
}
