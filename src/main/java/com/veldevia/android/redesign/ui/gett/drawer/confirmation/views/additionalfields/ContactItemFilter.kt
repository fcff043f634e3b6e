/*
 * Predicate that passes only ContactDetailsScreen drawer items, so a later cast such as
 * ContactItemCaster succeeds.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import io.reactivex.rxjava3.functions.Predicate

object ContactItemFilter : Predicate<AdditionalFieldsDrawerViewModel.DrawerScreen> {
    fun isContactItem(item: AdditionalFieldsDrawerViewModel.DrawerScreen) = item is AdditionalFieldsDrawerViewModel.DrawerScreen.ContactDetailsScreen

    override fun test(item: AdditionalFieldsDrawerViewModel.DrawerScreen): Boolean = isContactItem(item)
}
