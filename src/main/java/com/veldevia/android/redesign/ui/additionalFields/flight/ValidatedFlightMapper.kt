/*
 * Narrows the third slot of an Eight from a general icon mode to the FlightDetailsResUIData it
 * holds, keeping the other seven slots in place. Its input matches EightMapper's output and its
 * result matches FlightDetailsConsumer's input, so later steps can read the details without
 * casting. An Eight accepted by FlightReadyFilter always passes the casts here.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState.FlightDetailsResUIData
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode.FlightValidated
import kotlin.Pair
import unnamed.BookingState
import unnamed.FlightOffsetItem
import io.reactivex.rxjava3.functions.Function

object ValidatedFlightMapper: Function<Eight<String, Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>,
		OrderState, BookingState, UserSettings, FlightOffsetItem?>, Eight<String, Boolean?, FlightDetailsResUIData,
		Pair<FlightDetailsResUIDataMode, Boolean>, OrderState, BookingState, UserSettings, FlightOffsetItem?>> {
	private fun toValidatedFlight(five: Eight<String, Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>,
			OrderState, BookingState, UserSettings, FlightOffsetItem?>): Eight<String, Boolean?, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>,
			OrderState, BookingState, UserSettings, FlightOffsetItem?> {
		// All eight components are destructured so that the result can be rebuilt in the same
		// order with only the third one replaced.
		val (s, b, e1, pair, a1, l, settings, yp) = five
		// A null or any other icon mode, or resData of another type, throws a cast exception. A
		// FlightValidated wrapping details d gives c1 = d.
		val c1 = (e1 as FlightValidated).resData as FlightDetailsResUIData

		return Eight(s, b, c1, pair, a1, l, settings, yp)
	}

	/**
	 * The return type is not written out; it is inferred from toValidatedFlight, so changing that
	 * method's result also changes what apply returns.
	 */
	override fun apply(o: Eight<String, Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>,
			OrderState, BookingState, UserSettings, FlightOffsetItem?>) = toValidatedFlight(o)
}
