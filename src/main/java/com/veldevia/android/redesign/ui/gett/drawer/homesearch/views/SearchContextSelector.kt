package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function as Function3
import unnamed.PairFirstValue

/**
 * Function3 for search context selection.
 */
object SearchContextSelector : Function3<Pair<PairFirstValue, GettStates.HomeSearchSubStates>, PairFirstValue> {
    /**
     * Drops the sub-states and keeps only the search data holder.
     */
    override fun apply(t1: Pair<PairFirstValue, GettStates.HomeSearchSubStates>) = t1.first
}
