/*
 * Keeps only the latest focus params paired with a clear click, so InFocusPredicate can decide
 * whether the clear empties the field.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object FocusParamsSelector :
    Function<Pair<Any, SearchDrawerViewModel.ViewInFocusParams>, SearchDrawerViewModel.ViewInFocusParams> {
    override fun apply(it: Pair<Any, SearchDrawerViewModel.ViewInFocusParams>): SearchDrawerViewModel.ViewInFocusParams {
        return it.second
    }
}
