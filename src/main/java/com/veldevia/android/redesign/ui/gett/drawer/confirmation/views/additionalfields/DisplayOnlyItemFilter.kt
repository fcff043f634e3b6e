/*
 * Passes only FlightNumber drawer items. No other DrawerScreen subtype matches, PackageDetails
 * included.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import io.reactivex.rxjava3.functions.Predicate

object DisplayOnlyItemFilter : Predicate<AdditionalFieldsDrawerViewModel.DrawerScreen> {
    fun isDisplayOnlyItem(item: AdditionalFieldsDrawerViewModel.DrawerScreen) = item is AdditionalFieldsDrawerViewModel.DrawerScreen.FlightNumber

    override fun test(item: AdditionalFieldsDrawerViewModel.DrawerScreen): Boolean = isDisplayOnlyItem(item)
}
