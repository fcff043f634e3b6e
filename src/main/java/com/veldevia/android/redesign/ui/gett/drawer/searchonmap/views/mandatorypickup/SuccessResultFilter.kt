/*
 * Rx predicate passing only LoadingState.Success items, so a later cast to Success, as in
 * SuccessResultPayloadExtractor, cannot fail.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.LoadingState
import io.reactivex.rxjava3.functions.Predicate

internal object SuccessResultFilter : Predicate<LoadingState> {
    @Throws(Throwable::class)
    override fun test(it: LoadingState): Boolean {
        return it is LoadingState.Success
    }
}
