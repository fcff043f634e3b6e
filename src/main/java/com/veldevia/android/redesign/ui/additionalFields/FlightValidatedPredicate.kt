/*
 * Filters validation states down to validated flights that carry flight details, which guards the
 * casts in FlightDetailsMapper.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState as FlightNumberIconMode
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState.FlightValidated
import io.reactivex.rxjava3.functions.Predicate as PairPredicate

internal object FlightValidatedPredicate :
    PairPredicate<FlightNumberIconMode> {
    /**
     * Both checks are needed: a FlightValidated state whose resData is any other type is rejected,
     * so the later double cast cannot fail.
     */
    override fun test(it: FlightNumberIconMode) =
        it is FlightValidated && it.resData is FlightDetailsResUIData

}
