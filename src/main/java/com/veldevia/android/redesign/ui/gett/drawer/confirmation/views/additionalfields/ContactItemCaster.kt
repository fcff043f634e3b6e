/*
 * Narrows a general DrawerScreen to ContactDetailsScreen for a map step. The unchecked cast throws
 * ClassCastException on any other subtype, so in a stream it belongs after ContactItemFilter.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import io.reactivex.rxjava3.functions.Function

object ContactItemCaster : Function<AdditionalFieldsDrawerViewModel.DrawerScreen, AdditionalFieldsDrawerViewModel.DrawerScreen.ContactDetailsScreen> {
    fun toContactItem(item: AdditionalFieldsDrawerViewModel.DrawerScreen) = item as AdditionalFieldsDrawerViewModel.DrawerScreen.ContactDetailsScreen

    override fun apply(item: AdditionalFieldsDrawerViewModel.DrawerScreen): AdditionalFieldsDrawerViewModel.DrawerScreen.ContactDetailsScreen = toContactItem(item)

}
