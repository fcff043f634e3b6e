/*
 * Pulls the search state out of a visibility pair. The non-null cast throws when the second value
 * is null, so this must run after SearchStatePresentPredicate.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap

import com.veldevia.android.redesign.ui.composeables.SheetVisibility
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

internal object SearchStateExtractor :
    Function<Pair<SheetVisibility, GettStates.SearchOnMapState?>, GettStates.SearchOnMapState> {
    override fun apply(it: Pair<SheetVisibility, GettStates.SearchOnMapState?>) =
        it.second as GettStates.SearchOnMapState
}
