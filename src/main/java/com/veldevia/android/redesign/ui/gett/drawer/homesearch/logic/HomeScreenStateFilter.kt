/*
 * Passes a home-search sub-state only when its isHomeScreen() returns true.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.enums.GettStates.HomeSearchSubStates

import io.reactivex.rxjava3.functions.Predicate

object HomeScreenStateFilter : Predicate<HomeSearchSubStates> {

    override fun test(it: HomeSearchSubStates): Boolean = it.isHomeScreen()
}
