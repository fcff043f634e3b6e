/*
 * RxJava predicate that keeps only pairs whose sub state reports the home screen;
 * NotHomeScreenFilter keeps the complement.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.PairFirstValue
import io.reactivex.rxjava3.functions.Predicate

/**
 * HomeScreenFilter - Filter that passes events on the home screen.
 */
object HomeScreenFilter : Predicate<Pair<PairFirstValue, GettStates.HomeSearchSubStates>> {
    override fun test(value: Pair<PairFirstValue, GettStates.HomeSearchSubStates>): Boolean {
        // The first element is ignored; only the sub state decides.
        val (_, subState) = value
        return subState.isHomeScreen()
    }
}
