/*
 * Pulls the screen state out of a payload that is typed only as Any.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object PairStateExtractor : Function<Any, GettStates> {
    /**
     * The input must be a Pair whose second element is a GettStates. The first element is ignored.
     */
    override fun apply(statePayload: Any): GettStates = extractState(statePayload as Pair<Any, GettStates>)

    private fun extractState(pair: Pair<Any, GettStates>): GettStates = pair.second
}
