/*
 * Lets a home search state through only when its sub state reports isSearch, for use as an RxJava
 * filter.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate

object IsSearchStatePredicate : Predicate<GettStates.HomeSearchState> {
    override fun test(state: GettStates.HomeSearchState): Boolean {
        return state.homeSearchSubStates.isSearch()
    }
}
