/*
 * Chooses which drawer screen an additional field opens, from the field model and the current
 * order data, as an RxJava map function over a Pair. The when arms are checked top to bottom and
 * the first match wins, so their order sets precedence. Anything left unmatched becomes a generic
 * AdditionalFields screen. The Filter and Caster objects in this package test for these same
 * subtypes.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.legacy.model.orderfields.CounterFieldsFiled
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import io.reactivex.rxjava3.functions.Function

object DrawerItemResolver : Function<Pair<InternalAdditionalFieldsUiDataModel, OrderState.Data>, AdditionalFieldsDrawerViewModel.DrawerScreen> {
    fun resolveItem(pair: Pair<InternalAdditionalFieldsUiDataModel, OrderState.Data>): AdditionalFieldsDrawerViewModel.DrawerScreen {
        val (model, data) = pair
        return when {
            // A flight number field gets its own screen only when the selected class enables
            // flight numbers (its future-order flight tracker); otherwise it falls through to the
            // type checks below.
            model.isFlightNumber && data.selectedClass.carClass.futureOrderSettings?.isFlightTrackerFeatureEnabled == true -> AdditionalFieldsDrawerViewModel.DrawerScreen.FlightNumber
            // Type names are compared ignoring case, so "Parcel" and "PARCEL" both give
            // PackageDetails. A flight-number field that failed the check above also lands here or
            // below if its type matches.
            model.orderField.type.equals("parcel", ignoreCase = true) -> AdditionalFieldsDrawerViewModel.DrawerScreen.PackageDetails
            // A null flowType falls back to ContactFlowType.Empty. The pickup and dropoff arms
            // differ only in the ContactScreenType they pass.
            model.orderField.type.equals("pickup_contact", ignoreCase = true) -> {
                AdditionalFieldsDrawerViewModel.DrawerScreen.ContactDetailsScreen(ContactScreenParams(ContactScreenType.Pickup, model.flowType ?: ContactFlowType.Empty))
            }
            model.orderField.type.equals("dropoff_contact", ignoreCase = true) -> {
                AdditionalFieldsDrawerViewModel.DrawerScreen.ContactDetailsScreen(ContactScreenParams(ContactScreenType.Destination, model.flowType ?: ContactFlowType.Empty))
            }
            model.orderField.type.equals("counter_field", ignoreCase = true) ->  {
                // The cast to CounterFieldsFiled throws ClassCastException if a field typed
                // counter_field is some other class. screenType is unwrapped with .value before it
                // is stored.
                AdditionalFieldsDrawerViewModel.DrawerScreen.FieldsCounterScreen((model.orderField as CounterFieldsFiled), model.currentUserSelection, model.maxCounter, model.orderField.isMandatory, model.screenType.value)
            }
            else -> AdditionalFieldsDrawerViewModel.DrawerScreen.AdditionalFields(model)
        }
    }

    override fun apply(pair: Pair<InternalAdditionalFieldsUiDataModel, OrderState.Data>) = resolveItem(pair)

}
