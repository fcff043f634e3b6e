/*
 * Passes only PackageDetails drawer items, which DrawerItemResolver emits for fields whose type is
 * parcel in any letter case.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import io.reactivex.rxjava3.functions.Predicate

object ParcelItemFilter : Predicate<AdditionalFieldsDrawerViewModel.DrawerScreen> {
    fun isParcelItem(item: AdditionalFieldsDrawerViewModel.DrawerScreen) = item is AdditionalFieldsDrawerViewModel.DrawerScreen.PackageDetails

    override fun test(item: AdditionalFieldsDrawerViewModel.DrawerScreen): Boolean = isParcelItem(item)
}
