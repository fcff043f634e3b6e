package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate that blocks [ClassSelectorDrawerViewModel.DivisionClickedParams] emissions
 * whose ride address is null.
 */
object RideAddressPresentFilter : Predicate<ClassSelectorDrawerViewModel.DivisionClickedParams> {
    /**
     * Passes only when classData.rideDetails().address() is non-null. The other fields of the
     * params are not checked.
     */
    override fun test(params: ClassSelectorDrawerViewModel.DivisionClickedParams): Boolean =
        params.classData.rideDetails().address() != null
}
