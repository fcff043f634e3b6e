/*
 * Passes a visibility pair only when it carries a search state, which VisibilityPairMapper sets
 * only for SearchOnMapState inputs.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap

import com.veldevia.android.redesign.ui.composeables.SheetVisibility
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate

internal object SearchStatePresentPredicate : Predicate<Pair<SheetVisibility, GettStates.SearchOnMapState?>> {
    override fun test(it: Pair<SheetVisibility, GettStates.SearchOnMapState?>) = it.second != null
}
