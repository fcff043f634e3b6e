/*
 * Passes only generic AdditionalFields drawer items, which DrawerItemResolver produces for any
 * field type it does not single out.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import io.reactivex.rxjava3.functions.Predicate

object FieldItemFilter : Predicate<AdditionalFieldsDrawerViewModel.DrawerScreen> {
    fun isFieldItem(item: AdditionalFieldsDrawerViewModel.DrawerScreen) = item is AdditionalFieldsDrawerViewModel.DrawerScreen.AdditionalFields

    override fun test(item: AdditionalFieldsDrawerViewModel.DrawerScreen): Boolean = isFieldItem(item)
}
