/*
 * Decides whether a home-search state is a search reached from choosing pickup or destination on
 * the map. States with a confirmation in their history are excluded.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate for search back state check.
 */
object SearchBackStatePredicate : Predicate<GettStates.HomeSearchState> {
    override fun test(homeSearchState: GettStates.HomeSearchState): Boolean {
        return if (homeSearchState.homeSearchSubStates.isSearch() && !homeSearchState.hasConfirmationInHistory()) {
            // A null previous state makes both == true checks fail, which gives false.
            homeSearchState.actualPrevState?.isChooseDestinationOnMap() == true || homeSearchState.actualPrevState?.isChoosePickupOnMap() == true
        } else {
            false
        }
    }
}
