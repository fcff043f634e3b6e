/*
 * Wraps a drawer screen's InternalAdditionalFieldsUiDataModel, unchanged, into the wizard's
 * AdditionalFieldsScreen, for use as an RxJava map function.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType
import io.reactivex.rxjava3.functions.Function

object AdditionalFieldsScreenMapper : Function<AdditionalFieldsDrawerViewModel.DrawerScreen, AdditionalFieldsWizardScreenType.AdditionalFieldsScreen> {
    /**
     * The unchecked cast throws ClassCastException for any other DrawerScreen subtype, so a stream
     * must keep only AdditionalFields items before this step, for example with FieldItemFilter.
     */
    fun toAdditionalFieldsScreen(item: AdditionalFieldsDrawerViewModel.DrawerScreen) =
        AdditionalFieldsWizardScreenType.AdditionalFieldsScreen((item as AdditionalFieldsDrawerViewModel.DrawerScreen.AdditionalFields).internalAdditionalFieldsUiDataModel)

    override fun apply(item: AdditionalFieldsDrawerViewModel.DrawerScreen): AdditionalFieldsWizardScreenType.AdditionalFieldsScreen = toAdditionalFieldsScreen(item)
}
