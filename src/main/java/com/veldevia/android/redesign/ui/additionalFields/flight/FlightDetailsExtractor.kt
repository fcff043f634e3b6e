/*
 * Pulls the FlightDetailsResUIData out of a FlightValidated icon mode using two casts;
 * ValidatedFlightFilter returns true for exactly the inputs these casts accept.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState.FlightDetailsResUIData
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode.FlightValidated
import io.reactivex.rxjava3.functions.Function

object FlightDetailsExtractor: Function<FlightNumberIconMode, FlightDetailsResUIData> {
	fun extractDetails(e1: FlightNumberIconMode?): FlightDetailsResUIData {
		// A null, a mode other than FlightValidated, or resData of another type makes a cast
		// throw.
		return (e1 as FlightValidated).resData as FlightDetailsResUIData
	}
	override fun apply(it: FlightNumberIconMode): FlightDetailsResUIData = extractDetails(it)
}
