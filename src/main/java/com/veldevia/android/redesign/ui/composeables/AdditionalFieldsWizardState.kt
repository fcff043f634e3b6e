package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType

/**
 * The order's additional-fields wizard as the confirmation screen asks for it: open on the given
 * screens, in that order.
 */
sealed class AdditionalFieldsWizardState {
    data class Open(val listOfScreenTypes: ArrayList<AdditionalFieldsWizardScreenType>) : AdditionalFieldsWizardState()
}
