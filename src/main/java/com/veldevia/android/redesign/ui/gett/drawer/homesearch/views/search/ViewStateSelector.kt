/*
 * After SearchSubStatePredicate has passed a pair, keeps only the view state and drops the sub
 * state, which served just as the filter condition.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object ViewStateSelector :
    Function<Pair<SearchDrawerViewModel.ViewStateParams, GettStates.HomeSearchSubStates>, SearchDrawerViewModel.ViewStateParams> {
    override fun apply(pair: Pair<SearchDrawerViewModel.ViewStateParams, GettStates.HomeSearchSubStates>): SearchDrawerViewModel.ViewStateParams {
        return pair.first
    }
}
