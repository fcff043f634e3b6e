/*
 * Keeps only the search context from a context and sub-state pair, the same pair type that the
 * predicates and SearchTrackingConsumer take.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.PairFirstValue

/**
 * Function for search context selection.
 */
object SearchContextSelector : Function<Pair<PairFirstValue, GettStates.HomeSearchSubStates>, PairFirstValue> {
    override fun apply(t1: Pair<PairFirstValue, GettStates.HomeSearchSubStates>) = t1.first
}
