/*
 * Lets a home search state through only when its sub-state equals SEARCH_SCREEN, dropping every
 * state in any other sub-state.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate

internal object SearchScreenFilter : Predicate<GettStates.HomeSearchState> {
    override fun test(t: GettStates.HomeSearchState): Boolean {
        return t.homeSearchSubStates == GettStates.HomeSearchSubStates.SEARCH_SCREEN
    }
}
