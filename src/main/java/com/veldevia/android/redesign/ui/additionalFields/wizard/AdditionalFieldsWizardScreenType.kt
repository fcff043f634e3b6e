/*
 * Lists the additional-fields wizard's screens as a sealed, Serializable set: screens that need
 * data carry it as data-class properties, while package details and flight number are data objects
 * with no payload.
 */
package com.veldevia.android.redesign.ui.additionalFields.wizard

import com.veldevia.android.legacy.model.orderfields.CounterFieldsFiled
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams

import java.io.Serializable

/**
 * Java serialization of a case also serializes its properties, so every property type must itself
 * be Serializable.
 */
sealed class AdditionalFieldsWizardScreenType : Serializable {
    data class ContactDetailsScreen(val contactScreenParams: ContactScreenParams) :
        AdditionalFieldsWizardScreenType()

    data class AdditionalFieldsScreen(
        val fieldUiDataModel: InternalAdditionalFieldsUiDataModel
    ) : AdditionalFieldsWizardScreenType()

    data object PackageDetails : AdditionalFieldsWizardScreenType()
   data object FlightNumber : AdditionalFieldsWizardScreenType()
    data class FieldsCounterScreen(
        val counterField: CounterFieldsFiled,
        val currentUserSelection: String,
        val maxCounter: Int,
        val isMandatory: Boolean,
        val screenType: String,
    ) : AdditionalFieldsWizardScreenType()


}
