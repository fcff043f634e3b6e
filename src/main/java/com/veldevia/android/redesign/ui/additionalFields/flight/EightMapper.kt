/*
 * Turns a pair of a flight string and a Seven into one flat Eight, putting the string first and
 * copying the seven components after it in their original order. The output type is exactly the
 * input type of FlightReadyFilter and ValidatedFlightMapper, and the nested Seven has the type
 * SevenCombiner produces.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode
import kotlin.Pair
import unnamed.BookingState
import unnamed.FlightOffsetItem
import io.reactivex.rxjava3.functions.Function

object EightMapper: Function<Pair<String, Seven<Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>,
		OrderState, BookingState, UserSettings, FlightOffsetItem?>>, Eight<String, Boolean?, FlightNumberIconMode?,
		Pair<FlightDetailsResUIDataMode, Boolean>, OrderState, BookingState, UserSettings, FlightOffsetItem?>> {
	private fun toEight(it: Pair<String, Seven<Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>,
			OrderState, BookingState, UserSettings, FlightOffsetItem?>>): Eight<String, Boolean?, FlightNumberIconMode?,
			Pair<FlightDetailsResUIDataMode, Boolean>, OrderState, BookingState, UserSettings, FlightOffsetItem?> {

		// No value is checked or changed, and nullable slots stay null; for example ("AB12",
		// Seven(true, mode, pair, order, booking, settings, null)) becomes Eight("AB12", true,
		// mode, pair, order, booking, settings, null).
		val (s, sv) = it
		val (b, e1, pair, t4, t5, t6, yp) = sv
		return Eight(s, b, e1, pair, t4, t5, t6, yp)

	}

	override fun apply(it: Pair<String, Seven<Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>,
			OrderState, BookingState, UserSettings, FlightOffsetItem?>>):
			Eight<String, Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>, OrderState, BookingState, UserSettings, FlightOffsetItem?> = toEight(it)
}
