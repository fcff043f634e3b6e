/*
 * Passes division-click params only when classAlreadySelected is false. ReadyFilter tests the
 * opposite, so any click passes just one of the two.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Predicate

internal object NotReadyFilter :
    Predicate<ClassSelectorDrawerViewModel.DivisionClickedParams> {

    private fun isNotReady(params: ClassSelectorDrawerViewModel.DivisionClickedParams): Boolean =
        params.classAlreadySelected.not()

    override fun test(t: ClassSelectorDrawerViewModel.DivisionClickedParams): Boolean =
        isNotReady(t)

}
