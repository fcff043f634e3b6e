/*
 * Narrows a flight-number validation state to the FlightDetailsResUIData it carries, for use after
 * FlightValidatedPredicate has filtered the stream.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState as FlightNumberIconMode
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState.FlightValidated
import io.reactivex.rxjava3.functions.Function

internal object FlightDetailsMapper : Function<FlightNumberIconMode, FlightDetailsResUIData> {
    override fun apply(it: FlightNumberIconMode): FlightDetailsResUIData {
        // Neither cast is checked at compile time; a state that is not FlightValidated, or whose
        // resData is another kind, throws ClassCastException.
        return (it as FlightValidated).resData as FlightDetailsResUIData
    }
}
