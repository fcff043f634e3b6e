/*
 * Narrows a DrawerScreen to FieldsCounterScreen with an unchecked cast. Any other subtype throws
 * ClassCastException, so a counter filter must run before it in the stream.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import io.reactivex.rxjava3.functions.Function

object CounterItemCaster : Function<AdditionalFieldsDrawerViewModel.DrawerScreen, AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen> {
    fun toCounterItem(item: AdditionalFieldsDrawerViewModel.DrawerScreen) = item as AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen

    override fun apply(item: AdditionalFieldsDrawerViewModel.DrawerScreen): AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen = toCounterItem(item)

}
