/*
 * Passes counter drawer items only while FeatureFlags.isVerticalClassListEnabled is true. The flag
 * is read again on every test call, so a change applies to later items without rebuilding the
 * stream.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import io.reactivex.rxjava3.functions.Predicate

object CounterWithVerticalListFilter : Predicate<AdditionalFieldsDrawerViewModel.DrawerScreen> {
    fun isCounterItemWithVerticalList(item: AdditionalFieldsDrawerViewModel.DrawerScreen) = item is AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen && FeatureFlags.isVerticalClassListEnabled

    override fun test(item: AdditionalFieldsDrawerViewModel.DrawerScreen): Boolean = isCounterItemWithVerticalList(item)
}
