/*
 * Passes only aggregated states of the Primary subtype and drops every other AggregatedState.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.AggregatedState
import io.reactivex.rxjava3.functions.Predicate

object PrimaryParamsFilter : Predicate<AggregatedState> {

    @Throws(Exception::class)
    override fun test(params: AggregatedState): Boolean {
        return params is AggregatedState.Primary
    }
}
