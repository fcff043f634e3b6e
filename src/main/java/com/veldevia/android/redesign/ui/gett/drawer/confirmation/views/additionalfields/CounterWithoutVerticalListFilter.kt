/*
 * Complement of CounterWithVerticalListFilter: it passes counter drawer items only while the
 * vertical class list flag is off. For any one flag value, a counter item therefore matches
 * exactly one of the two filters.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import io.reactivex.rxjava3.functions.Predicate

object CounterWithoutVerticalListFilter : Predicate<AdditionalFieldsDrawerViewModel.DrawerScreen> {
    fun isCounterItemWithoutVerticalList(item: AdditionalFieldsDrawerViewModel.DrawerScreen) = item is AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen && !FeatureFlags.isVerticalClassListEnabled

    override fun test(item: AdditionalFieldsDrawerViewModel.DrawerScreen): Boolean = isCounterItemWithoutVerticalList(item)
}
