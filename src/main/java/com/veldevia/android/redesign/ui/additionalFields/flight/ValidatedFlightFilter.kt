/*
 * Passes an icon mode only when it is FlightValidated and its resData is FlightDetailsResUIData; a
 * null fails the first check and returns false. These are exactly the cases that the casts in
 * FlightDetailsExtractor and ValidatedFlightMapper accept.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState.FlightDetailsResUIData
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode.FlightValidated
import unnamed.ThrowingPredicate

object ValidatedFlightFilter: ThrowingPredicate<FlightNumberIconMode?> {
	fun isValidatedFlight(e1: FlightNumberIconMode?): Boolean {
		return e1 is FlightValidated && e1.resData is FlightDetailsResUIData
	}
	override fun test(it: FlightNumberIconMode?): Boolean = isValidatedFlight(it)
}
