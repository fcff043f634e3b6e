/*
 * Lets through only focus params whose inFocus flag is set, so a clear click empties the text only
 * while the field has focus.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import io.reactivex.rxjava3.functions.Predicate

object InFocusPredicate :
    Predicate<SearchDrawerViewModel.ViewInFocusParams> {
    override fun test(viewInFocusParams: SearchDrawerViewModel.ViewInFocusParams): Boolean {
        return viewInFocusParams.inFocus
    }
}
