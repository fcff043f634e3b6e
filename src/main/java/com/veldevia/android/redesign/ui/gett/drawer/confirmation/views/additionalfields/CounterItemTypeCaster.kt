/*
 * Performs the same unchecked cast to FieldsCounterScreen as CounterItemCaster, so either can
 * follow a counter filter. Any other DrawerScreen subtype throws ClassCastException.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import io.reactivex.rxjava3.functions.Function

object CounterItemTypeCaster : Function<AdditionalFieldsDrawerViewModel.DrawerScreen, AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen> {
    fun toCounterItemType(item: AdditionalFieldsDrawerViewModel.DrawerScreen) = item as AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen

    override fun apply(item: AdditionalFieldsDrawerViewModel.DrawerScreen): AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen = toCounterItemType(item)

}
