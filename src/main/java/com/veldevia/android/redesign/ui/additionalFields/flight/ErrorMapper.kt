/*
 * Converts any Throwable into the error variant of the flight details UI state, logging it first
 * so the failure is recorded before the state is returned.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState.ErrorState as FlightDetailsError
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger

object ErrorMapper: Function<Throwable, FlightDetailsResUIDataMode> {
	private fun toErrorState(it: Throwable): FlightDetailsResUIDataMode {
		Logger.log("error it ${it.stackTrace} ${it.message}")
		// A throwable without a message yields the text "null", because toString on a null String?
		// returns that word.
		return FlightDetailsError(it.message.toString())
	}
	override fun apply(it: Throwable):FlightDetailsResUIDataMode = toErrorState(it)
}
