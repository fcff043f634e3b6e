package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.PairFirstValue
import unnamed.SelectTabParams
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * DefaultSubStateMapper - Maps any value to tab params for index 0 with the default second argument.
 */
object DefaultSubStateMapper : ThrowingFunction<Pair<PairFirstValue, GettStates.HomeSearchSubStates>, SelectTabParams> {
    /**
     * The input pair is ignored entirely, so every emission maps to tab index 0 with the second
     * argument left at its default.
     */
    override fun apply(it: Pair<PairFirstValue, GettStates.HomeSearchSubStates>): SelectTabParams {
        return SelectTabParams(0)
    }
}
