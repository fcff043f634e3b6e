package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function as Function3
import unnamed.PairFirstValue

/**
 * Keeps the first element and drops the sub-state paired with it.
 */
object PairFirstMapper : Function3<Pair<PairFirstValue, GettStates.HomeSearchSubStates>,
        PairFirstValue> {
    override fun apply(state: Pair<PairFirstValue, GettStates.HomeSearchSubStates>): PairFirstValue {
        return state.first
    }
}
