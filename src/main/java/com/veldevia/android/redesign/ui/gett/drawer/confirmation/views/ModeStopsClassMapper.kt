/*
 * Reshapes a pair whose second half is itself a pair of stops and selected class into one flat
 * triple, so the three values can be destructured downstream. Pairs built by
 * StopsClassPairFunction match that inner shape.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * ThrowingFunction that flattens a Pair(params, Pair(stops, class)) into
 * a [Triple]<[ClassSelectorDrawerViewModel.DivisionClickedParams], List<[GettAddress]>, [CarClassSelection]>.
 */
object ModeStopsClassMapper : ThrowingFunction<
        Pair<ClassSelectorDrawerViewModel.DivisionClickedParams, Pair<List<GettAddress>, CarClassSelection>>,
        Triple<ClassSelectorDrawerViewModel.DivisionClickedParams, List<GettAddress>, CarClassSelection>
        > {
    /**
     * The stop list is passed on as the same reference, and an empty list stays empty.
     */
    override fun apply(
        it: Pair<ClassSelectorDrawerViewModel.DivisionClickedParams, Pair<List<GettAddress>, CarClassSelection>>,
    ): Triple<ClassSelectorDrawerViewModel.DivisionClickedParams, List<GettAddress>, CarClassSelection> =
        Triple(it.first, it.second.first, it.second.second)
}
