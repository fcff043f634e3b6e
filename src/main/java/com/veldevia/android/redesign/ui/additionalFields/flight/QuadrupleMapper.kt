/*
 * Reshapes a pair into a flat Quadruple. The pair holds a Triple, made of an offset item, a list
 * of offset items and a details-state pair, plus a booking state. Its output type is the input
 * type of ValidFlightQuadFilter.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import kotlin.Pair
import kotlin.Triple
import unnamed.BookingState
import unnamed.FlightOffsetItem
import io.reactivex.rxjava3.functions.Function

object QuadrupleMapper : Function<Pair<Triple<FlightOffsetItem, List<FlightOffsetItem>,
		Pair<FlightDetailsResUIDataMode, Boolean>>, BookingState>, Quadruple<FlightOffsetItem,
		List<FlightOffsetItem>, FlightDetailsResUIDataMode, BookingState>> {
	private fun toQuadruple
				(pair: Pair<Triple<FlightOffsetItem, List<FlightOffsetItem>,
						Pair<FlightDetailsResUIDataMode, Boolean>>, BookingState>): Quadruple<FlightOffsetItem,
			List<FlightOffsetItem>, FlightDetailsResUIDataMode, BookingState> {

		val (triple, s4) = pair

		// Only the state half of the inner pair is kept and its Boolean is dropped, so ((item,
		// list, (state, true)), booking) becomes Quadruple(item, list, state, booking).
		return Quadruple(triple.first, triple.second, triple.third.first, s4)
	}

	override fun apply(it: Pair<Triple<FlightOffsetItem, List<FlightOffsetItem>, Pair<FlightDetailsResUIDataMode,
			Boolean>>, BookingState>): Quadruple<FlightOffsetItem, List<FlightOffsetItem>,
			FlightDetailsResUIDataMode, BookingState> = toQuadruple(it)
}
