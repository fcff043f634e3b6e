package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate as vc3

internal object SearchScreenFilter : vc3<GettStates.HomeState> {
    /**
     * Passes a home state only while its sub-state is SEARCH_SCREEN.
     */
    override fun test(t: GettStates.HomeState): Boolean {
        return t.subState == GettStates.HomeSearchSubStates.SEARCH_SCREEN
    }
}
