/*
 * Passes a HomeSearchState only when its sub-states report the home screen, and drops every other
 * search state.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.enums.GettStates.HomeSearchState
import io.reactivex.rxjava3.functions.Predicate

internal object HomeMapLogicViewModelHomeScreenFilter : Predicate<HomeSearchState> {

    override fun test(it: HomeSearchState): Boolean  = it.homeSearchSubStates.isHomeScreen()

}
