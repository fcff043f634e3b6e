/*
 * Copies a drawer contact screen's ContactScreenParams, unchanged, into the wizard's
 * ContactDetailsScreen as an RxJava map step. Its input is already the narrowed
 * ContactDetailsScreen type, so it pairs with ContactItemCaster, which produces that type from a
 * general DrawerScreen.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType
import io.reactivex.rxjava3.functions.Function

object ContactDetailsScreenMapper: Function<AdditionalFieldsDrawerViewModel.DrawerScreen.ContactDetailsScreen, AdditionalFieldsWizardScreenType.ContactDetailsScreen> {
    fun toContactDetailsScreen(params: AdditionalFieldsDrawerViewModel.DrawerScreen.ContactDetailsScreen) = AdditionalFieldsWizardScreenType.ContactDetailsScreen(params.contactScreenParams)

    override fun apply(params: AdditionalFieldsDrawerViewModel.DrawerScreen.ContactDetailsScreen): AdditionalFieldsWizardScreenType.ContactDetailsScreen = toContactDetailsScreen(params)

}
