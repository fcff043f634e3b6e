/*
 * Decides whether an eight-value tuple may go on to ValidatedFlightMapper and
 * FlightDetailsConsumer. It passes only when the enabled flag is true, the flight number is
 * validated with flight details, and the details pair's Boolean is false.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState as FlightNumberIconMode
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState.FlightValidated
import unnamed.FlightOffset as FlightOffsetValue
import unnamed.ParcelOrderContext
import io.reactivex.rxjava3.functions.Predicate as PairPredicate

internal object ValidatedFlightFilter :
    PairPredicate<Eight<String, Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>> {
    override fun test(it: Eight<String, Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>): Boolean {
        // Positions match EightFlattener's output: slot two is the enabled flag, slot three the
        // validation state and slot four the details pair.
        val (_, isEnabled, iconMode, details, _, _, _, _) = it
        // The resData check is what lets ValidatedFlightMapper cast without failing; for example,
        // a FlightValidated state with true in details.second is still rejected.
        return isEnabled && iconMode is FlightValidated && iconMode.resData is FlightDetailsResUIData && details.second.not()
    }
}
