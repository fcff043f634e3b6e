package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

/**
 * Function for HomeSearchState - converts HomeSearchState to isSearch boolean.
 */
object SearchStateSelector : Function<GettStates.HomeSearchState, Boolean> {
    /**
     * Reads the nested sub-state, so only the isSearch flag of homeSearchSubStates affects the
     * result.
     */
    override fun apply(t1: GettStates.HomeSearchState) = t1.homeSearchSubStates.isSearch()
}
