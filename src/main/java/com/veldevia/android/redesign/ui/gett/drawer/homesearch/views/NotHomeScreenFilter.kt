package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.PairFirstValue
import io.reactivex.rxjava3.functions.Predicate

/**
 * NotHomeScreenFilter - Filter that passes events when NOT on the home screen.
 */
object NotHomeScreenFilter : Predicate<Pair<PairFirstValue, GettStates.HomeSearchSubStates>> {
    /**
     * Passes exactly the events HomeScreenFilter rejects. The first pair element is ignored, so
     * only the sub state decides.
     */
    override fun test(value: Pair<PairFirstValue, GettStates.HomeSearchSubStates>): Boolean {
        val (_, subState) = value
        return !subState.isHomeScreen()
    }
}
