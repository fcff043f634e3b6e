/*
 * Maps any DrawerScreen to the PackageDetails wizard value without inspecting it. Only an earlier
 * filter such as ParcelItemFilter keeps non-parcel items away.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType
import io.reactivex.rxjava3.functions.Function

object PackageDetailsMapper : Function<AdditionalFieldsDrawerViewModel.DrawerScreen, AdditionalFieldsWizardScreenType.PackageDetails> {
    fun toPackageDetails(screen: AdditionalFieldsDrawerViewModel.DrawerScreen) = AdditionalFieldsWizardScreenType.PackageDetails

    override fun apply(item: AdditionalFieldsDrawerViewModel.DrawerScreen): AdditionalFieldsWizardScreenType.PackageDetails = toPackageDetails(item)
}
