/*
 * Maps any DrawerScreen to the single FlightNumber wizard value and ignores its input. An upstream
 * filter such as DisplayOnlyItemFilter therefore decides which items reach it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType
import io.reactivex.rxjava3.functions.Function

object FlightNumberMapper : Function<AdditionalFieldsDrawerViewModel.DrawerScreen, AdditionalFieldsWizardScreenType.FlightNumber> {
    fun toFlightNumber(screen: AdditionalFieldsDrawerViewModel.DrawerScreen) = AdditionalFieldsWizardScreenType.FlightNumber
    override fun apply(item: AdditionalFieldsDrawerViewModel.DrawerScreen): AdditionalFieldsWizardScreenType.FlightNumber = toFlightNumber(item)

}
