/*
 * Lets a view state through only while the home search sub state reports isSearch, so results are
 * not posted in any other sub state.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.Pair
import io.reactivex.rxjava3.functions.Predicate

object SearchSubStatePredicate :
    Predicate<Pair<SearchDrawerViewModel.ViewStateParams, GettStates.HomeSearchSubStates>> {
    override fun test(pair: Pair<SearchDrawerViewModel.ViewStateParams, GettStates.HomeSearchSubStates>): Boolean {
        return pair.second.isSearch()
    }
}
