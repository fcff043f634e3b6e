/*
 * Takes the first value from a pair with a home search sub state and drops the sub state, so
 * downstream sees only that value.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.PairFirstValue

object PairFirstMapper : Function<Pair<PairFirstValue, GettStates.HomeSearchSubStates>,
        PairFirstValue> {
    override fun apply(state: Pair<PairFirstValue, GettStates.HomeSearchSubStates>): PairFirstValue {
        return state.first
    }
}
