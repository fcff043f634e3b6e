/*
 * Flattens a nested pair into a single HiFive. One side holds a string, a Calendar and a
 * details-state pair, and the other holds a booking state with user settings. Its output type is
 * the input type of FlightRequestMapper.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import kotlin.Pair
import kotlin.Triple
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function
import java.util.Calendar

object FlightDataMapper : Function<Pair<Triple<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>>,
		Pair<BookingState, UserSettings>>, HiFive<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>, BookingState,
		UserSettings>> {
	private fun toFlightData(
		it: Pair<Triple<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>>, Pair<BookingState, UserSettings>>
	): HiFive<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>, BookingState, UserSettings> {
		// The Triple's three values fill slots one to three and the inner Pair fills slots four
		// and five, so (("AB12", cal, pair), (booking, settings)) becomes HiFive("AB12", cal,
		// pair, booking, settings).
		return HiFive(it.first.first, it.first.second, it.first.third, it.second.first, it.second.second)
	}

	override fun apply(
		it: Pair<Triple<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>>, Pair<BookingState, UserSettings>>
	): HiFive<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>, BookingState, UserSettings> = toFlightData(it)
}
