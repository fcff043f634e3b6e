/*
 * Passes division-click params only when classAlreadySelected is true. This is the negation of
 * NotReadyFilter, so the two split a click stream without overlap.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Predicate

internal object ReadyFilter : Predicate<ClassSelectorDrawerViewModel.DivisionClickedParams> {
    private fun isReady(params: ClassSelectorDrawerViewModel.DivisionClickedParams): Boolean =
        params.classAlreadySelected

    override fun test(t: ClassSelectorDrawerViewModel.DivisionClickedParams): Boolean =
        isReady(t)

}
