/*
 * Consumes a click-params and user-settings pair and reports the class-icon click to the analytics
 * tracker. It only sends an event and writes no settings.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import unnamed.AnalyticsTracker
import unnamed.PriceCalculator
import io.reactivex.rxjava3.functions.Consumer as ValueConsumer

internal object SettingsUpdater :
    ValueConsumer<Pair<ClassSelectorDrawerViewModel.DivisionClickedParams, UserSettings>> {

    private fun applySettings(
        pair: Pair<ClassSelectorDrawerViewModel.DivisionClickedParams, UserSettings>
    ) {
        val (params, settings) = pair

        with(params) {
            // The third argument is true only when the computed price of the clicked class under
            // these settings is above 0.0. A zero or negative price reports false.
            AnalyticsTracker.getInstance().trackClassIconClicked(
                classData.carClass,
                position,
                PriceCalculator.calcCarClassPrice(classData.carClass, settings) > 0.0,
                isClassAlreadySelected
            )
        }
    }

    override fun accept(t: Pair<ClassSelectorDrawerViewModel.DivisionClickedParams, UserSettings>) = applySettings(t)
}
