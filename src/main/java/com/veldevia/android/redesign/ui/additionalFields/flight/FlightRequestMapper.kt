/*
 * Builds a DataForValidation from a HiFive by unpacking its string, Calendar, booking state and
 * settings, and by splitting the details-state pair into its state and its Boolean. Its input type
 * matches FlightDataMapper's output.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.DataForValidation
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import kotlin.Pair
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function
import java.util.Calendar

object FlightRequestMapper: Function<HiFive<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>, BookingState,
		UserSettings>, DataForValidation> {
	fun toRequest(five:HiFive<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>, BookingState,
			UserSettings>): DataForValidation {
		val (s, c1, dPair, a1,s4) = five
		val (d1, e) = dPair

		// The second and third constructor arguments are always null here. The rest follow HiFive
		// order, with the pair's two parts placed between the Calendar and the booking state.
		return DataForValidation(s, null, null,
			c1, d1, e, a1, s4)
	}

	override fun apply(it: HiFive<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>,
			BookingState, UserSettings>): DataForValidation = toRequest(it)
}
